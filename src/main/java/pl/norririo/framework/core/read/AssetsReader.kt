package pl.norririo.framework.core.read

import android.content.res.AssetManager

class AssetsReader(private val assets: AssetManager) {
    fun read(fileName: String): String = assets.open(fileName).bufferedReader().use { it.readText() }
}
