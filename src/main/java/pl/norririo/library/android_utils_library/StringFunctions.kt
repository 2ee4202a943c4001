package pl.norririo.library.android_utils_library

/**
 * The function form of String.removePolishSignsAndLowerCase, for the callers that use it.
 */
fun removePolishSignsAndLowerCase(text: String): String = text.removePolishSignsAndLowerCase()
