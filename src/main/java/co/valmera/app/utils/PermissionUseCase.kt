package co.valmera.app.utils

import permissions.model.Permission

/** A permission request a screen makes, and whether the user granted it. */
sealed class PermissionUseCase {
    private var granted = false

    fun isGranted(): Boolean = granted

    fun setGranted(granted: Boolean) { this.granted = granted }

    class RuntimePermissions(private val requestCode: Int, val permissions: List<Permission>) : PermissionUseCase() {
        fun requestCode(): Int = requestCode
    }
}
