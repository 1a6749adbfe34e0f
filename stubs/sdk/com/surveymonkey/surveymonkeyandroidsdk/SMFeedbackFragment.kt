/*
 * Stand-in for the SurveyMonkey Android SDK's survey fragment (no registry serves the SDK): it
 * shows the survey page's html it was made with.
 */
package com.surveymonkey.surveymonkeyandroidsdk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

class SMFeedbackFragment : Fragment() {
    var surveyUrl: String? = null
    var html: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply { text = html }

    companion object {
        /** The SDK's factory under its obfuscated name: a survey fragment for a page already fetched. */
        @JvmStatic
        fun Z5(surveyUrl: String, html: String, dismissible: Boolean): SMFeedbackFragment =
            SMFeedbackFragment().also { it.surveyUrl = surveyUrl; it.html = html }
    }
}
