package co.valmera.app.utils.contracts

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.google.gson.JsonObject

/** Starts the given intent; a RESULT_OK answer comes back as JSON of its extras (and data uri). */
open class AppStartActivityResultContract : ActivityResultContract<Intent, JsonObject?>() {
    override fun createIntent(context: Context, input: Intent): Intent = input

    override fun parseResult(resultCode: Int, intent: Intent?): JsonObject? {
        if (resultCode != Activity.RESULT_OK) return null
        return JsonObject().apply {
            intent?.data?.let { addProperty("uri", it.toString()) }
            intent?.extras?.let { extras -> extras.keySet().forEach { addProperty(it, extras.get(it)?.toString()) } }
        }
    }
}

/** A picked image or contact. */
class GalleryPickContract : AppStartActivityResultContract()

/** The player's answer when it closes (e.g. the last seek position). */
class OnlineExoPlayerResultContract : AppStartActivityResultContract()
