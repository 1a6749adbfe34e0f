/*
 * Stand-in for the SurveyMonkey Android SDK's URL helper (SMNetworkUtils, shipped as f.w.a.h.b_2).
 * The SDK is not served by any registry. Like the SDK it builds <host>/r/<collector hash>?key=value
 * from the custom variables, keeping String values only. The host is a setting: SurveyMonkey's by
 * default, pointed at the stand-in server by tests and the start.
 */
package f.w.a.h

import android.net.Uri
import org.json.JSONObject

object b_2 {

    @JvmStatic
    var host: String = "https://www.surveymonkey.com/"

    @JvmStatic
    fun b(collectorHash: String, customVariables: JSONObject?): String {
        val builder = Uri.parse(host + "r/" + collectorHash).buildUpon()
        customVariables?.keys()?.forEach { key ->
            (customVariables.opt(key) as? String)?.let { builder.appendQueryParameter(key, it) }
        }
        return builder.build().toString()
    }
}
