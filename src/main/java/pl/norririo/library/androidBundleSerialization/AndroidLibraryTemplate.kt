/*
 * Returns a fixed greeting string that names this library.
 */
package pl.norririo.library.androidBundleSerialization

object AndroidLibraryTemplate {

    fun hello() = "Hello from library androidBundleSerialization"

}
