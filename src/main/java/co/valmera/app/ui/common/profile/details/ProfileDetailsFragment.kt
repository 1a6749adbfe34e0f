package co.valmera.app.ui.common.profile.details

import co.valmera.app.ui.common.EmptyFragment

/**
 * The user's details; its host hears of a changed name.
 */
class ProfileDetailsFragment : EmptyFragment() {
    interface Listener {
        fun onNameUpdated(name: String)
    }
}
