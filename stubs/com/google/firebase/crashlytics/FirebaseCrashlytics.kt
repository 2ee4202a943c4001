/*
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which no registry
 * serves and which needs Firebase's servers: it keeps whether crash reports may be collected and
 * sends nothing.
 */
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {

    private var collectionEnabled: Boolean? = null

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
