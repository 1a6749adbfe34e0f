/*
 * The three request stages that Resource and UiState report.
 */
package co.valmera.app.ui.base

enum class ResourceStatus {
    LOADING, SUCCESS, ERROR
}
