package co.valmera.app.utils

import android.util.Log
import permissions.model.Permission

object ArrayUtils {
    fun toPermissionArray(vararg permissions: String): Array<Permission> = permissions.map { Permission(it) }.toTypedArray()

    fun getPermissionEnumsList(vararg permissions: String): List<Permission> = permissions.map { Permission(it) }

    fun logError(ex: Exception) {
        Log.e("Valmera", ex.message, ex)
    }
}
