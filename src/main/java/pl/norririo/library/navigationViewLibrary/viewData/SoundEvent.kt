/*
 * A one-field value that carries a command string for a sound event.
 */
package pl.norririo.library.navigationViewLibrary.viewData

data class SoundEvent(val command: String)
