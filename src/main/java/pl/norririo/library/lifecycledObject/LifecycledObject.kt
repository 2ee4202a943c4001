package pl.norririo.library.lifecycledObject

/**
 * A one-shot event: the first consume() hands the value out, later ones give null.
 */
class LifecycledObject<T>(private val value: T) {

    var isConsumed: Boolean = false
        private set

    fun consume(): T? {
        if (isConsumed) return null
        isConsumed = true
        return value
    }

    fun peek(): T = value
}
