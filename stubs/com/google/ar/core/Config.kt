/*
 * Stand-in for ARCore's Config (com.google.ar:core), which no registry serves.
 */
package com.google.ar.core

class Config internal constructor() {

    enum class PlaneFindingMode {
        DISABLED,
        HORIZONTAL
    }

    internal var planeFindingMode = PlaneFindingMode.HORIZONTAL
        private set

    fun setPlaneFindingMode(mode: PlaneFindingMode): Config {
        planeFindingMode = mode
        return this
    }
}
