/*
 * Stand-in for Google Play services (play-services-base), which these machines lack: the outcome codes of
 * the Play services checks. Only the code that the checks here give is declared.
 */
package com.google.android.gms.common

class ConnectionResult private constructor() {

    companion object {
        /** The connection to Play services succeeded. */
        const val SUCCESS = 0
    }
}
