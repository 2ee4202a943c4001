/*
 * Hands out SuspendedActivityCall objects that register the given contract on the wrapped caller,
 * one registration per prepareCall call.
 */
package pl.norririo.framework.core.activityCall

import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContract

@Suppress("unused")
class SuspendActivityCallLauncher(val caller: ActivityResultCaller) {

	fun <I, O> prepareCall(contract: ActivityResultContract<I, O>): SuspendedActivityCall<I, O> {
		return SuspendedActivityCall(contract, caller)
	}

}
