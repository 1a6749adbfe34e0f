package co.valmera.app.data.model.studentprofile

/**
 * The tabs of a course, with the course's meta data.
 */
class TabsResponseModel {
    var data: Data? = null

    class Data {
        var metaData: MetaData? = null
    }
}
