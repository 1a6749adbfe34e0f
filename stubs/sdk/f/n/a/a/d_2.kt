/*
 * Stand-in for the device fingerprint SDK (fingerprintjs-android, served by no registry the build
 * uses), under the obfuscated names the app calls: d_2 is the Fingerprinter, a(...) computes the
 * fingerprint. This one hashes the device's build and Android id.
 */
package f.n.a.a

import android.content.Context
import android.os.Build
import android.provider.Settings
import f.n.a.a.i.f_2
import java.security.MessageDigest

class d_2(private val context: Context, private val version: Int) {

    fun a(stabilityLevel: f_2, listener: (String) -> Unit) {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val signals = "$version|$stabilityLevel|${Build.MANUFACTURER}|${Build.MODEL}|${Build.FINGERPRINT}|$androidId"
        listener(MessageDigest.getInstance("SHA-256").digest(signals.toByteArray()).joinToString("") { "%02x".format(it) })
    }
}
