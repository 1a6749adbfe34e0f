/*
 * After execution, receives a survey status JSON. When the survey's collector is open, it stores
 * SMFeedbackFragment.Z5(url, html, true) in the static ValmeraApplication.smFeedbackFragment and
 * starts SMSurveyActivity with the hash.
 */
package co.valmera.app.ui.student.home

import android.content.Intent

import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.common.surveymonkey.SMSurveyActivity

import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment

import f.w.a.g.c_2

import org.json.JSONException
import org.json.JSONObject

internal class SurveyStatusTask(
    private val surveyUrl: String,
    private val activity: StudentHomeActivity,
    private val surveyHash: String
) : c_2() {

    /**
     * A null result or a closed collector sets the static field to null. Missing keys or wrong
     * types throw JSONException, which is printed and leaves the field unchanged.
     */
    override fun onPostExecute(result: JSONObject?) {
        try {
            if (result != null) {
                val surveyStatus = result.getJSONObject("survey_status")
                val html = result.getString("html")
                if (!surveyStatus.getBoolean("collector_closed")) {
                    // The fragment is stored before SMSurveyActivity starts, and the intent
                    // carries only the hash.
                    ValmeraApplication.smFeedbackFragment =
                        SMFeedbackFragment.Z5(surveyUrl, html, true)
                    activity.startActivity(
                        Intent(activity, SMSurveyActivity::class.java)
                            .putExtra(
                                "PARAM_SURVEY_MONKEY_HASH",
                                surveyHash
                            )
                    )
                } else {
                    ValmeraApplication.smFeedbackFragment = null
                }
            } else {
                ValmeraApplication.smFeedbackFragment = null
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


}
