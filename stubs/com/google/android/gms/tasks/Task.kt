/*
 * Stand-in for Google Play services (play-services-tasks), which these machines lack: the result of a call to
 * the stand-in service. The service answers its calls at once, so a task is complete when it is handed out;
 * listeners still run on the main thread, after the current main-looper message, as with the real service.
 */
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

class Task<TResult> internal constructor(private val value: TResult?) {

    private val mainHandler = Handler(Looper.getMainLooper())

    /** The stand-in service never fails a call it has accepted, so every task handed out has succeeded. */
    val isSuccessful: Boolean
        get() = true

    /** The value the call produced, e.g. null for a last location when the device knows none yet. */
    val result: TResult?
        get() = value

    fun addOnSuccessListener(listener: OnSuccessListener<in TResult>): Task<TResult> {
        mainHandler.post { listener.onSuccess(value) }
        return this
    }

    /** Kotlin form of [addOnSuccessListener], since a Kotlin interface takes no lambda. */
    fun addOnSuccessListener(listener: (TResult?) -> Unit): Task<TResult> =
        addOnSuccessListener(object : OnSuccessListener<TResult> {
            override fun onSuccess(result: TResult?) = listener(result)
        })

    fun addOnCompleteListener(listener: OnCompleteListener<TResult>): Task<TResult> {
        mainHandler.post { listener.onComplete(this) }
        return this
    }

    /** Kotlin form of [addOnCompleteListener], since a Kotlin interface takes no lambda. */
    fun addOnCompleteListener(listener: (Task<TResult>) -> Unit): Task<TResult> =
        addOnCompleteListener(object : OnCompleteListener<TResult> {
            override fun onComplete(task: Task<TResult>) = listener(task)
        })
}
