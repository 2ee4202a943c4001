/*
 * Holds one home-screen shortcut: its label string resource, its icon and its click action.
 */
package pl.norririo.treespot.dolinaGornegoSanu.home.shortcuts

import pl.norririo.library.photo_utils_library.Photo

class Shortcut(
    val nameRes: Int,
    val icon: Photo,
    val onClick: () -> Unit
)
