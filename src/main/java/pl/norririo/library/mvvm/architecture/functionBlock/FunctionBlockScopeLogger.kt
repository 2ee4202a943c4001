package pl.norririo.library.mvvm.architecture.functionBlock

import android.util.Log

/**
 * Logs what a function block runs and skips.
 */
class FunctionBlockScopeLogger {
    fun executed(key: String) {
        Log.d("FunctionBlock", "executing $key")
    }

    fun skipped(key: String) {
        Log.d("FunctionBlock", "$key already executed")
    }
}
