package pl.norririo.library.mvvm.architecture.functionBlock

/**
 * Runs each block once per key; later calls with a key already used are skipped.
 */
open class LoggingFunctionBlock {
    private val executed = mutableSetOf<String>()

    open fun executeOnce(key: String, block: () -> Unit) {
        if (executed.add(key)) block() else FunctionBlockScopeLogger().skipped(key)
    }

    fun reset(key: String) {
        executed.remove(key)
    }
}
