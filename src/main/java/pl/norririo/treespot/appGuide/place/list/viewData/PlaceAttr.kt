package pl.norririo.treespot.appGuide.place.list.viewData

import pl.norririo.treespot.treespotCommon.attributes.interferer.PrimitivesModifier

/**
 * Adds a flag indicating whether a particular place has a panorama.
 *
 * The flag is stored as a Boolean with the key `"panorama_place"`.
 */
fun PrimitivesModifier.putHasPanorama(value: Boolean) {
    // Key must match the one read by hasPanorama; renaming one side alone makes the reader return
    // null.
    add("panorama_place", value)
}

/**
 * Reads whether a given place has a panorama.
 *
 * Returns `true`, `false`, or `null` if the value was not set or is not a Boolean.
 */
fun Map<String, Any>.hasPanorama(): Boolean? =
    get("panorama_place") as? Boolean

/**
 * Adds a flag indicating whether a particular place has an associated sound.
 *
 * The flag is stored as a Boolean with the key `"sound_place"`.
 */
fun PrimitivesModifier.putHasSound(value: Boolean) {
    // Same key as read by hasSound; the two must change together.
    add("sound_place", value)
}

/**
 * Reads whether a given place has a sound assigned.
 *
 * Returns `true`, `false`, or `null` if the value was not set or is not a Boolean.
 */
fun Map<String, Any>.hasSound(): Boolean? =
    get("sound_place") as? Boolean
