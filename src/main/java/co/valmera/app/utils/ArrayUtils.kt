package co.valmera.app.utils

import permissions.model.Permission

object ArrayUtils {
    fun toPermissionArray(vararg permissions: String): Array<Permission> = permissions.map { Permission(it) }.toTypedArray()

    fun getPermissionEnumsList(vararg permissions: String): List<Permission> = permissions.map { Permission(it) }
}
