/*
 * Content kinds with the integer codes FOLDER 1, VIDEO 2 and DOCUMENT 3.
 */
package co.valmera.app.utils

object AppConstants {
    enum class ContentType(val value: Int) { FOLDER(1), VIDEO(2), DOCUMENT(3) }
}
