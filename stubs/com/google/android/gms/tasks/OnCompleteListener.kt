/*
 * Stand-in for Google Play services (play-services-tasks), which these machines lack: a listener of a
 * completed [Task].
 */
package com.google.android.gms.tasks

interface OnCompleteListener<TResult> {
    fun onComplete(task: Task<TResult>)
}
