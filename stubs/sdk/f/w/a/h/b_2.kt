/*
 * Stand-in for the SurveyMonkey Android SDK's URL helper, under the name the app calls
 * (f.w.a.h.b_2). The SDK is not served by any registry. It builds <host>/r/<collector hash>?key=value
 * from the custom variables, keeping String values only. The host is a setting: localhost by
 * default, like the app's API, and pointed at the stand-in server by the tests.
 */
package f.w.a.h

import android.net.Uri
import org.json.JSONObject

object b_2 {

    @JvmStatic
    var host: String = "http://localhost:8080/"

    @JvmStatic
    fun b(collectorHash: String, customVariables: JSONObject?): String {
        val builder = Uri.parse(host + "r/" + collectorHash).buildUpon()
        customVariables?.keys()?.forEach { key ->
            (customVariables.opt(key) as? String)?.let { builder.appendQueryParameter(key, it) }
        }
        return builder.build().toString()
    }
}
