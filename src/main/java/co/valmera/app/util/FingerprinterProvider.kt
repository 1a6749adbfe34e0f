package co.valmera.app.util

import android.content.Context
import f.n.a.a.d_2

/** Gives the device fingerprinter of a signal version. */
class FingerprinterProvider(private val context: Context) {

    fun getFingerprinter(version: Int): d_2 = d_2(context, version)
}
