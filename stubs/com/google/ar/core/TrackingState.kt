/*
 * Stand-in for ARCore's TrackingState (com.google.ar:core), which no registry serves.
 */
package com.google.ar.core

enum class TrackingState {
    TRACKING,
    /** Not tracking now (the stand-in's state until the host reports tracking). */
    PAUSED
}
