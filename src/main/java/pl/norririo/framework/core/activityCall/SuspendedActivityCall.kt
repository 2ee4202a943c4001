/*
 * Wraps an activity result contract so its result can be awaited from a coroutine. Construction
 * registers the contract with the caller. After that, launch swaps in a fresh deferred and starts
 * the request, the callback completes that deferred, and await suspends until it does.
 */
package pl.norririo.framework.core.activityCall

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import kotlinx.coroutines.CompletableDeferred

class SuspendedActivityCall<I, O>(
	val contract: ActivityResultContract<I, O>,
	caller: ActivityResultCaller
) {

	private var completableDeferred: CompletableDeferred<O> = CompletableDeferred()

	private val callback = object : ActivityResultCallback<O> {
		override fun onActivityResult(result: O) {
			completableDeferred.complete(result)
		}
	}

	private val launcher: ActivityResultLauncher<I> = caller.registerForActivityResult(contract, callback)

	fun launch(input: I) {
		// Swapping in a fresh deferred before launching keeps await from returning the result of
		// an earlier launch.
		resetDeferred()
		launcher.launch(input)
	}

	private fun resetDeferred() {
		completableDeferred = CompletableDeferred()
	}

	suspend fun await(): O {
		return completableDeferred.await()
	}

}
