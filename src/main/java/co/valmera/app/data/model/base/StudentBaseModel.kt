package co.valmera.app.data.model.base

/**
 * A student as the lists of a batch or a course give them.
 */
class StudentBaseModel {
    var id: Int = 0
    var name: String? = null
    var mobile: String? = null
}
