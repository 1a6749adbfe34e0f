/*
 * Stand-in for the SurveyMonkey SDK's URL builder (obfuscated f.w.a.h.b_2): the survey's URL with
 * the respondent's details as custom variables.
 */
package f.w.a.h

import android.net.Uri
import org.json.JSONObject

object b_2 {
    @JvmStatic
    fun b(surveyHash: String, customVariables: JSONObject): String {
        val uri = Uri.parse("https://www.surveymonkey.com/r/").buildUpon().appendPath(surveyHash)
        customVariables.keys().forEach { uri.appendQueryParameter(it, customVariables.optString(it)) }
        return uri.build().toString()
    }
}
