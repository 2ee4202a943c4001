/*
 * Collects argument handlers inside a connections block and runs them on process, passing each
 * converted bundle value together with the saved instance state. A handler is registered only if
 * its key is present when it is connected, and handlers run in the order they were added.
 */
package pl.norririo.framework.core_treespot_framework.baseFragment

import android.os.Bundle
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.treespot.coretreespotbridge.category.CategoryType

/**
 * Hands each argument that the bundle holds to the hook connected to its key, converted to the
 * hook's type.
 */
class ArgumentProcessor(private val savedInstanceState: Bundle?, private val args: Bundle) {

    private val hooks = mutableListOf<() -> Unit>()

    fun connections(block: ArgumentProcessor.() -> Unit) = block()

    fun addIntConnection(connection: Pair<String, (Int, Bundle?) -> Unit>) = connect(connection.first) {
        connection.second(args.getInt(it), savedInstanceState)
    }

    fun addCategoryTypeConnection(connection: Pair<String, (CategoryType, Bundle?) -> Unit>) = connect(connection.first) {
        connection.second(CategoryType.fromString(args.getString(it).orEmpty()), savedInstanceState)
    }

    fun addIdListConnection(connection: Pair<String, (List<Int>, Bundle?) -> Unit>) = connect(connection.first) {
        connection.second(args.getIntegerArrayList(it).orEmpty(), savedInstanceState)
    }

    /**
     * A key that is present but holds no Multimedia skips the hook entirely.
     */
    fun addMultimediaConnection(connection: Pair<String, (Multimedia, Bundle?) -> Unit>) = connect(connection.first) { key ->
        args.getParcelable<Multimedia>(key)?.let { connection.second(it, savedInstanceState) }
    }

    private fun connect(key: String, hook: (String) -> Unit) {
        // Checking the key here keeps absent keys from reaching the getters, so no default 0 or
        // empty value is handed to a hook.
        if (args.containsKey(key)) hooks.add { hook(key) }
    }

    fun process() {
        hooks.forEach { it() }
    }
}
