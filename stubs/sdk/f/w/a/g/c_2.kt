/*
 * Stand-in for the SurveyMonkey Android SDK's survey-page task, under the name the app calls
 * (f.w.a.g.c_2). The SDK is not served by any registry. It fetches the survey page behind the URL and
 * hands onPostExecute the survey's status and page, {survey_status: {collector_closed}, html}, or null when the page cannot be had.
 */
package f.w.a.g

import android.os.AsyncTask
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

@Suppress("DEPRECATION")
abstract class c_2 : AsyncTask<String, Void, JSONObject?>() {

    override fun doInBackground(vararg params: String): JSONObject? = try {
        val connection = URL(params[0]).openConnection() as HttpURLConnection
        if (connection.responseCode == 200) JSONObject(connection.inputStream.bufferedReader().readText()) else null
    } catch (e: Exception) {
        null
    }
}
