/*
 * Stand-in for stately's freeze (co.touchlab:stately-common), which the registry does not serve.
 * Freezing only matters to Kotlin/Native's memory model; on the JVM it hands the object back unchanged.
 */
package co.touchlab.stately

fun <T> T.freeze(): T = this
