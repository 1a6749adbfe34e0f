package co.valmera.app.utils

import java.util.Locale

/** Money as the screens show it. */
class CurrencyUtils private constructor() {

    /** An amount with two decimals, e.g. "35.4" as "35.40". */
    fun formatAmount(amount: String): String = String.format(Locale.US, "%.2f", amount.toDouble())

    companion object {
        private val instance = CurrencyUtils()

        @JvmStatic
        fun getInstance(): CurrencyUtils = instance
    }
}
