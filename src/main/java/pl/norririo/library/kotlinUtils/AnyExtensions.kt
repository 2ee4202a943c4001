/*
 * Generic helpers: a throwing cast, a null-returning cast, printing with an optional prefix and
 * suffix, and an identity that forces an exhaustive when.
 */
package pl.norririo.library.kotlinUtils

inline fun <reified T> Any.cast(): T {
    return this as T
}

inline fun <reified T> Any?.optionalCast(): T? {
    return this as? T
}

fun Any?.println() {
    println(this)
}

fun Any?.println(prefix: String = "", suffix: String = "") {
    (prefix + this.toString() + suffix).println()
}

fun <T> T.exhaustive(): T
{
    return this
}
