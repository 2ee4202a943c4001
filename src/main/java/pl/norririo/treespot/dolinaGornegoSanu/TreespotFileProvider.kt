/*
 * Adds nothing to AndroidX FileProvider; it only gives the app its own provider class.
 */
package pl.norririo.treespot.dolinaGornegoSanu

import androidx.core.content.FileProvider

class TreespotFileProvider : FileProvider()
