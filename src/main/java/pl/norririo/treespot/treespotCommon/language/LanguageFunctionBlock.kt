package pl.norririo.treespot.treespotCommon.language

import androidx.lifecycle.Observer
import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.library.mvvm.architecture.functionBlock.FunctionBlockScopeLogger
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel

/**
 * Runs each block once per tag while the language stays the same: after the user switches the
 * language every tag runs again, so the texts are read anew. Lives as long as scope.
 */
class LanguageFunctionBlock(
    scope: BaseCoroutineViewModel,
    private val logger: FunctionBlockScopeLogger
) {
    private val executed = mutableSetOf<String>()

    init {
        LanguageManager.data.observe(scope, Observer { executed.clear() })
    }

    fun executeOnce(tag: String, block: () -> Unit) {
        if (executed.add(tag)) {
            logger.executed(tag)
            block()
        } else {
            logger.skipped(tag)
        }
    }
}
