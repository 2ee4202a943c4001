/*
 * Stand-in for ARCore's Session (com.google.ar:core), which no registry serves. It holds the
 * session's configuration; what the device tracks is held by the ArSceneView it runs in.
 */
package com.google.ar.core

class Session internal constructor() {
    val config: Config = Config()
}
