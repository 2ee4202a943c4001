/*
 * Stand-in for Google Play services (play-services-tasks), which these machines lack: a listener of a
 * successful [Task].
 */
package com.google.android.gms.tasks

interface OnSuccessListener<TResult> {
    fun onSuccess(result: TResult?)
}
