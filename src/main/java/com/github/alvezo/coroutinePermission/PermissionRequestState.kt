/*
 * Outcome of a camera permission request, or that none was made.
 */
package com.github.alvezo.coroutinePermission

enum class PermissionRequestState {
    DENIED,
    ACCEPTED,
    NO_REQUEST_PENDING
}
