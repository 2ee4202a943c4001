package com.github.alvezo.coroutineLocation

import android.location.Location

import com.github.alvezo.coroutineLocation.state.LocationState
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.Task

fun Task<Location>.toLocationState(): LocationState {
    // A failed task or a task with a null result both become NoLocation, never an error. A failed
    // task has no result to read, so it is not read.
    val result = if (this.isSuccessful) this.result else null
    return if (this.isSuccessful && result != null)
        LocationState.Success(result)
    else
        LocationState.NoLocation
}

fun LocationResult.toLocationState(): LocationState = LocationState.Success(this.lastLocation)
