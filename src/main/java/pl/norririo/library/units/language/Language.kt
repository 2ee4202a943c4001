/*
 * Lists the supported languages with their codes; convert matches a code exactly and returns En
 * when no code matches.
 */
package pl.norririo.library.units.language

enum class Language(val lang: String) {
    Pl("pl"),
    En("en"),
    De("de"),
    Cz("cz"),
    Cs("cs"),
    Fr("fr"),
    Ru("ru"),
    Sk("sk");

    companion object {
        fun convert(lang: String) = Language.values().find { it.lang == lang }?: En
    }
}
