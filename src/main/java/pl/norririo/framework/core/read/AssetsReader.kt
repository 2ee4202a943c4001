package pl.norririo.framework.core.read

import android.content.res.AssetManager
import pl.norririo.framework.core.extensions.getFileAsString

class AssetsReader(private val assets: AssetManager) {
    fun read(fileName: String): String = assets.getFileAsString(fileName)
}
