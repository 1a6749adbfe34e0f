package co.valmera.app.utils

import android.util.Log
import permissions.model.Permission

object ArrayUtils {
    fun toPermissionArray(vararg permissions: String): Array<Permission> = permissions.map { Permission(it) }.toTypedArray()

    fun getPermissionEnumsList(vararg permissions: String): List<Permission> = permissions.map { Permission(it) }

    /** Logs an exception that the caller has caught and goes on from. */
    fun logException(e: Exception) {
        Log.e("Valmera", e.message, e)
    }

    fun logError(ex: Exception) {
        Log.e("Valmera", ex.message, ex)
    }
}
