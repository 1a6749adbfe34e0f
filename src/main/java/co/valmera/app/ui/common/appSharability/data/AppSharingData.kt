package co.valmera.app.ui.common.appSharability.data

/**
 * What the app sharing dialog shows.
 */
class AppSharingData {
    var title: String? = null
}
