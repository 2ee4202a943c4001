package pl.norririo.library.android_utils_library

import android.content.Context

/**
 * The function form of Context.isDevelop, for the callers that use it.
 */
fun Context.isDevelop(): Boolean = isDevelop
