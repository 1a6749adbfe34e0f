/*
 * Stand-in for the SurveyMonkey Android SDK's survey fragment, with the factory Z5 the app
 * calls. The SDK is not served by any registry. It shows the survey page
 * that the status task fetched.
 */
package com.surveymonkey.surveymonkeyandroidsdk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment

class SMFeedbackFragment : Fragment() {

    var surveyUrl: String? = null
        private set
    var html: String? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply { loadDataWithBaseURL(surveyUrl, html.orEmpty(), "text/html", "UTF-8", null) }

    companion object {
        @JvmStatic
        fun Z5(url: String, spageHtml: String, hasLoadedHtml: Boolean): SMFeedbackFragment =
            SMFeedbackFragment().apply { surveyUrl = url; html = spageHtml }
    }
}
