/*
 * Stand-in for an unknown outside library's permission result (shipped as q.a.c_2), which the home
 * screen only passes through from its view model: the permission's name and whether it is granted.
 */
package q.a

class c_2(val name: String?, val isGranted: Boolean)
