package co.valmera.app.data.model.chatV2.filters

/**
 * The options the chat users can be filtered by: the organisation's batches and courses.
 */
class FiltersData {
    var data: Data = Data()

    class Data {
        var batchData: BatchData = BatchData()
        var courseData: CourseData = CourseData()
    }

    class BatchData {
        var batchesList: List<FilterItem> = emptyList()
    }

    class CourseData {
        var coursesList: List<FilterItem> = emptyList()
    }

    class FilterItem {
        var id: Int = 0
        var name: String? = null
    }
}
