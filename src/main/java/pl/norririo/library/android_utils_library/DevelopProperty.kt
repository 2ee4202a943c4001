package pl.norririo.library.android_utils_library

import android.content.Context

/**
 * The property form of isDevelop(); it lives in a file of its own because both forms compile to a
 * static isDevelop(Context).
 */
val Context.isDevelop: Boolean
    get() = isDevelop()
