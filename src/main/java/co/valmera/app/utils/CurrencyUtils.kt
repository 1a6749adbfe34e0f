package co.valmera.app.utils

import android.content.Context
import android.content.Intent
import java.util.Locale

/** Money as the screens show it, and sharing of course links to one app or through the chooser. */
class CurrencyUtils private constructor() {

    /** An amount with two decimals, e.g. "35.4" as "35.40". */
    fun formatAmount(amount: String): String = String.format(Locale.US, "%.2f", amount.toDouble())

    fun shareText(context: Context, text: String?, title: String?) {
        context.startActivity(Intent.createChooser(sendIntent(text), title))
    }

    /** Shares to the app of that package, or through the chooser when it is not installed. */
    fun shareToApp(context: Context, packageName: String, url: String?, text: String?) {
        val intent = sendIntent(text ?: url).setPackage(packageName)
        if (intent.resolveActivity(context.packageManager) != null) context.startActivity(intent) else shareToMoreApps(context, text ?: url)
    }

    fun shareToMoreApps(context: Context, text: String?) {
        context.startActivity(Intent.createChooser(sendIntent(text), null))
    }

    private fun sendIntent(text: String?) = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)

    companion object {
        private val instance = CurrencyUtils()

        @JvmStatic
        fun getInstance(): CurrencyUtils = instance
    }
}
