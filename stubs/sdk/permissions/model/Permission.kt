/*
 * Stand-in for the runtime-permissions library's Permission type, which no registry serves:
 * one manifest permission name.
 */
package permissions.model

class Permission(val value: String)
