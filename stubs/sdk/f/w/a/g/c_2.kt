/*
 * Stand-in for the SurveyMonkey SDK's survey-status task (obfuscated f.w.a.g.c_2): it "fetches"
 * a survey URL and hands its status and page to onPostExecute. No survey service can be reached,
 * so every survey is open and its page is a plain one naming the URL.
 */
package f.w.a.g

import android.os.Handler
import android.os.Looper
import org.json.JSONObject

abstract class c_2 {
    open fun onPostExecute(result: JSONObject?) {}

    fun execute(url: String) {
        val result = JSONObject().put("survey_status", JSONObject().put("collector_closed", false))
            .put("html", "<html><body>Survey $url</body></html>")
        Handler(Looper.getMainLooper()).post { onPostExecute(result) }
    }
}
