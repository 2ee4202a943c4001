package pl.norririo.library.android_utils_library

val replacementMap = mapOf(
    'ą' to 'a',
    'ć' to 'c',
    'ę' to 'e',
    'ł' to 'l',
    'ń' to 'n',
    'ó' to 'o',
    'ś' to 's',
    'ź' to 'z',
    'ż' to 'z'
)

fun String.removePolishSignsAndLowerCase(): String {
    val result = StringBuilder()
    // Lowercasing runs before mapping, so uppercase Polish letters are replaced too: "Łódź"
    // becomes "lodz".
    for (char in this) result.append(char.toLowerCase().let { replacementMap[it] ?: it })
    return result.toString()
}

fun String.removeHTTPandHTTPS(): String = this.replace("http://", "").replace("https://", "")

fun String.removeWWW(): String = this.replace("www.", "")

/**
 * Strips at most one double quote per end: "\"abc\"" becomes "abc".
 */
fun String.trimBackslashSigns() = if (this.isEmpty()) this else {
    val stringBuilder = StringBuilder(this)
    if (stringBuilder.first().toString() == "\"") stringBuilder.replace(0, 1, "")
    // A lone quote leaves the builder empty, where last() would throw.
    if (stringBuilder.isNotEmpty() && stringBuilder.last().toString() == "\"") stringBuilder.replace(
        stringBuilder.length - 1,
        stringBuilder.length,
        ""
    )

    stringBuilder.toString()
}
