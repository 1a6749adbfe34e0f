/*
 * Stand-in for the fingerprint SDK's stability level (see f.n.a.a.d_2).
 */
package f.n.a.a.i

enum class f_2 { STABLE, OPTIMAL, UNIQUE }
