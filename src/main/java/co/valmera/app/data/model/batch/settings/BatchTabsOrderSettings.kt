package co.valmera.app.data.model.batch.settings

/**
 * The tabs a course shows after its overview, in the order the server sets.
 */
class BatchTabsOrderSettings {
    var data = BatchTabsBaseModel()

    class BatchTabsBaseModel {
        var tabs: MutableList<BatchTabsModel> = ArrayList()

        class BatchTabsModel {
            var tabType: String? = null
            var isActive: Int? = null
            var order: Int? = null
        }
    }
}
