package co.valmera.app.data.model.studentlist

import co.valmera.app.data.model.base.StudentBaseModel

/**
 * The students of a batch or a course.
 */
class StudentListModel {
    var studentsList: StudentsList = StudentsList()

    class StudentsList {
        var students: List<StudentBaseModel> = emptyList()
    }
}
