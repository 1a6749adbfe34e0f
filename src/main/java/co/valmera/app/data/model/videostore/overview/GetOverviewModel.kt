package co.valmera.app.data.model.videostore.overview

/**
 * The course overview; here only the state a buyer chose.
 */
class GetOverviewModel {
    class States {
        var key: String? = null
        var name: String? = null
    }
}
