/*
 * A list of courses, each with only a nullable id and name.
 */
package co.valmera.app.data.model.videostore.course

class CourseListModel {
    var courseList: List<Course>? = null

    class Course {
        var id: Int? = null
        var name: String? = null
    }
}
