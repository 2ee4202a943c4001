/*
 * Stand-in for ARCore's ArCoreApk (com.google.ar:core), which no registry serves. ARCore counts as
 * supported and installed exactly when the device declares the AR camera feature
 * (PackageManager.FEATURE_CAMERA_AR, which a host can set on its package manager).
 */
package com.google.ar.core

import android.content.Context
import android.content.pm.PackageManager

class ArCoreApk private constructor() {

    enum class Availability(val isSupported: Boolean) {
        SUPPORTED_INSTALLED(true),
        UNSUPPORTED_DEVICE_NOT_CAPABLE(false)
    }

    fun checkAvailability(context: Context?): Availability =
        if (context?.packageManager?.hasSystemFeature(PackageManager.FEATURE_CAMERA_AR) == true)
            Availability.SUPPORTED_INSTALLED
        else
            Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE

    companion object {
        private val instance = ArCoreApk()

        @JvmStatic
        fun getInstance() = instance
    }
}
