/*
 * Contract for a presenter that loads the notifications landing screen.
 */
package app.notifications.landing

import co.valmera.app.ui.base.MvpPresenter

interface LandingScreenPresenter<V : LandingScreenView> : MvpPresenter<V> {
    fun fetchLandingScreen()
}
