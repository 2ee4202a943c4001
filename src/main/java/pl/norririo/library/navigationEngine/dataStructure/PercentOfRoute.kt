/*
 * Wraps a Double so percentages can be ordered and subtracted. minus never clamps, so 20 minus 30
 * gives -10.
 */
package pl.norririo.library.navigationEngine.dataStructure

data class PercentOfRoute(
    val value: Double
) : Comparable<PercentOfRoute> {
    override fun compareTo(other: PercentOfRoute): Int {
        return value.compareTo(other.value)
    }

    operator fun minus(percentOfRoute: PercentOfRoute) : PercentOfRoute {
        return PercentOfRoute(value - percentOfRoute.value)
    }
}
