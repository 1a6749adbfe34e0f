package co.valmera.app.ui.common.sharing

/**
 * A screen that shows the app-sharing invitation.
 */
interface AppSharingListener
