package co.valmera.app.ui.common.extensions

import android.view.View

/**
 * The yes/no checks the screens make on server values, where 1 means yes.
 */
object BooleanUtils {

    fun isTrue(value: Int?): Boolean = value == 1

    fun isTrue(value: Boolean?): Boolean = value == true

    fun isFalse(value: Int?): Boolean = !isTrue(value)

    fun orFalse(value: Boolean?): Boolean = value ?: false

    fun isNotEmpty(value: String?): Boolean = !value.isNullOrEmpty()

    fun isNotNullOrEmpty(value: String?): Boolean = !value.isNullOrBlank()

    fun isValid(id: Int?): Boolean = id != null && id > 0

    fun isValidId(id: Int?): Boolean = isValid(id)

    fun isValidAmount(amount: Long?): Boolean = amount != null && amount > 0

    fun isGreaterThan(value: Int, than: Int): Boolean = value > than

    fun isNumeric(text: CharSequence): Boolean = text.isNotEmpty() && text.all { it.isDigit() }

    fun isValidMobile(mobile: String, regex: Regex?): Boolean = regex?.matches(mobile) ?: (mobile.length in 7..15 && isNumeric(mobile))

    fun toVisibility(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE
    // --- content ---

    fun toInt(value: Boolean): Int = if (value) 1 else 0

    fun isNegative(value: Int): Boolean = value < 0

    fun isPositive(value: Int?): Boolean = value != null && value > 0

    fun isPositiveAmount(amount: Long): Boolean = amount > 0

    fun isYes(value: Int?): Boolean = isTrue(value)

    fun isSecureOption(value: Int): Boolean = isTrue(value)

    fun show(view: android.view.View) { view.visibility = android.view.View.VISIBLE }

    fun hide(view: android.view.View) { view.visibility = android.view.View.GONE }
}
