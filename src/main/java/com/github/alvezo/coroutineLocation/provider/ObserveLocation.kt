package com.github.alvezo.coroutineLocation.provider

import com.github.alvezo.coroutineLocation.state.LocationState
import com.github.alvezo.coroutinePermission.staticPermission.SuspendPermissions
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * The function form of CoroutineScope.observeLocation.
 */
fun observeLocation(
    scope: CoroutineScope,
    locationRequest: LocationRequest,
    permission: SuspendPermissions? = null,
    listener: (LocationState) -> Unit
): Job = scope.observeLocation(locationRequest, permission, listener)
