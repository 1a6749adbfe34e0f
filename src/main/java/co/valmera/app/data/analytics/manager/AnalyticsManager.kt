package co.valmera.app.data.analytics.manager

import javax.inject.Inject

/** The screens' handle on analytics; events themselves go through AnalyticsTracker. */
class AnalyticsManager @Inject constructor()
