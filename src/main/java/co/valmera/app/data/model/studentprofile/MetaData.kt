package co.valmera.app.data.model.studentprofile

/**
 * What a course's tabs say about the course.
 */
class MetaData {
    var title: String? = null
}
