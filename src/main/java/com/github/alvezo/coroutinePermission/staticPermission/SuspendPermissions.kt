/*
 * Suspends until location permission is settled; true means it may be used.
 */
package com.github.alvezo.coroutinePermission.staticPermission

interface SuspendPermissions {
    suspend fun requestLocation(): Boolean
}
