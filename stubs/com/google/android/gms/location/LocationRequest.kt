/*
 * Stand-in for Google Play services (play-services-location), which these machines lack: what a caller asks of
 * the fused location client (accuracy and how often it wants fixes). Two requests with the same settings are
 * equal.
 */
package com.google.android.gms.location

class LocationRequest private constructor() {

    private var priorityValue = PRIORITY_BALANCED_POWER_ACCURACY
    private var intervalMillis = 60L * 60L * 1000L
    private var fastestIntervalMillis: Long? = null

    val priority: Int
        get() = priorityValue

    /** The rate at which the caller would like fixes, in milliseconds. */
    val interval: Long
        get() = intervalMillis

    /** The fastest rate at which the caller accepts fixes; a sixth of [interval] unless set. */
    val fastestInterval: Long
        get() = fastestIntervalMillis ?: intervalMillis / 6

    fun setPriority(priority: Int): LocationRequest {
        priorityValue = priority
        return this
    }

    fun setInterval(millis: Long): LocationRequest {
        require(millis >= 0) { "interval must not be negative: $millis" }
        intervalMillis = millis
        return this
    }

    fun setFastestInterval(millis: Long): LocationRequest {
        require(millis >= 0) { "fastest interval must not be negative: $millis" }
        fastestIntervalMillis = millis
        return this
    }

    override fun equals(other: Any?): Boolean =
        other is LocationRequest && other.priority == priority && other.interval == interval &&
                other.fastestInterval == fastestInterval

    override fun hashCode(): Int = (priority * 31 + interval.hashCode()) * 31 + fastestInterval.hashCode()

    override fun toString(): String =
        "LocationRequest(priority=$priority, interval=$interval, fastestInterval=$fastestInterval)"

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
        /** The priority of a request that did not set one. */
        const val PRIORITY_BALANCED_POWER_ACCURACY = 102

        @JvmStatic
        fun create(): LocationRequest = LocationRequest()
    }
}
