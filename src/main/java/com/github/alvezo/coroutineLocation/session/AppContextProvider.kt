package com.github.alvezo.coroutineLocation.session

import android.content.Context

/**
 * Gives the application context to the location sessions; the application sets it at start.
 */
var appContextProvider: () -> Context = { throw IllegalStateException("appContextProvider is not set") }
