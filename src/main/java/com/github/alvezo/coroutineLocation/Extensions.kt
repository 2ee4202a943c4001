package com.github.alvezo.coroutineLocation

import android.location.Location

import com.github.alvezo.coroutineLocation.state.LocationState
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.Task

fun Task<Location>.toLocationState(): LocationState {
    val result = this.result
    // A failed task or a task with a null result both become NoLocation, never an error.
    return if (this.isSuccessful && result != null)
        LocationState.Success(result)
    else
        LocationState.NoLocation
}

fun LocationResult.toLocationState(): LocationState = LocationState.Success(this.lastLocation)
