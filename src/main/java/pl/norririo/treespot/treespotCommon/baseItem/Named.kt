/*
 * Splits a name into lowercase search words with Polish diacritics removed, dropping the empty
 * pieces left by repeated spaces.
 */
package pl.norririo.treespot.treespotCommon.baseItem

import pl.norririo.library.android_utils_library.removePolishSignsAndLowerCase

interface Named {
    val name: String

    val wordsTable: List<String> get() = removePolishSignsAndLowerCase(name.toLowerCase())
        .split(" ")
        .filter { it.isNotEmpty() }
}
