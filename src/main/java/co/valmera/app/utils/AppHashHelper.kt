package co.valmera.app.utils

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest

/**
 * The app's SMS Retriever hashes: an SMS that ends with one of them is handed to this app. Each is
 * the first 9 bytes of SHA-256 over "package signature", in Base64 (11 characters).
 */
class AppHashHelper(private val context: Context) {

    @Suppress("DEPRECATION")
    fun getHashes(): List<String> {
        val signatures = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures.orEmpty()
        return signatures.map { signature ->
            val digest = MessageDigest.getInstance("SHA-256").digest("${context.packageName} ${signature.toCharsString()}".toByteArray())
            Base64.encodeToString(digest.copyOfRange(0, 9), Base64.NO_PADDING or Base64.NO_WRAP).substring(0, 11)
        }
    }
}
