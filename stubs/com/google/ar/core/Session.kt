/*
 * Stand-in for ARCore's Session (com.google.ar:core), which no registry serves. It holds the
 * session's configuration; what the device tracks is held by the ArSceneView it runs in.
 */
package com.google.ar.core

class Session internal constructor() {
    var config: Config = Config()
        private set

    fun configure(config: Config) {
        this.config = config
    }
}
