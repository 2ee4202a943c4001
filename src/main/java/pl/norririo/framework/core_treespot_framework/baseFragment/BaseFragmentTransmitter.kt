/*
 * Queues blocks posted against a fragment until runAndClear runs them and sets methodExecuted,
 * after which each new post runs at once. clearAndDestroy empties the queue and drops the
 * fragment, so later posts return null.
 */
package pl.norririo.framework.core_treespot_framework.baseFragment

import androidx.fragment.app.Fragment

/**
 * Allow posting functions in [Fragment] that will be executed after some set time
 */
open class BaseFragmentTransmitter<F : Fragment>(var fragment: F?) {

    var methodExecuted = false

    val fragmentRunnables = mutableListOf<F.() -> Unit>()

    inline fun <reified T : F> post(noinline block: T.() -> Unit): T? {
        val nonNullFragment = fragment
        // The block is queued or run only when the fragment is of type T; otherwise it is dropped
        // and null is returned.
        if (nonNullFragment is T) {
            if (!methodExecuted) {
                @Suppress("UNCHECKED_CAST")
                fragmentRunnables.add(block as F.() -> Unit)
            } else {
                block.invoke(nonNullFragment)
            }
            return nonNullFragment
        }
        return null
    }


    fun runAndClear() {
        fragment?.let { nonNullFragment ->
            fragmentRunnables.forEach { runnable ->
                runnable.invoke(nonNullFragment)
            }
        }
        clear()
        methodExecuted = true
    }

    internal fun clear() {
        fragmentRunnables.clear()
    }

    fun clearAndDestroy() {
        fragmentRunnables.clear()
        fragment = null
    }
}
