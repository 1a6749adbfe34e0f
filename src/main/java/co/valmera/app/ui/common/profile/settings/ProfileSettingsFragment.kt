package co.valmera.app.ui.common.profile.settings

import co.valmera.app.ui.common.EmptyFragment

/**
 * The user's settings; its host hears of a premium change.
 */
class ProfileSettingsFragment : EmptyFragment() {
    interface Listener {
        fun onPremiumChanged(isPremium: Boolean)
    }
}
