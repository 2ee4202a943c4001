/*
 * Extracts zip archives bundled in the app assets into folders under the app's private files
 * directory. unzipAssets resolves or creates the named folder through getDir, then streams each
 * archive entry into it through unzipAssetsInto. Any IOException ends extraction silently and
 * keeps whatever was already written.
 */
package pl.norririo.framework.core.assets

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipInputStream

object Assets {

    fun getDirPath(context: Context, directory: String): String {
        val dir = getDir(context, directory)
        return dir.path
    }

    private fun getDir(context: Context, directory: String): File {
        val dir = File(context.filesDir, directory)
        // mkdir creates only the last path level, so a directory name with missing parent folders
        // is not created here, which is why unzipAssets also calls mkdirs.
        if (!dir.isDirectory && !dir.exists()) {
            dir.mkdir()
        }
        return dir
    }

    fun unzipAssets(context: Context, zippedFileName: String, directoryName: String) {
        val outputFolder = File(getDirPath(context, directoryName))
        outputFolder.mkdirs()
        unzipAssetsInto(context, zippedFileName, outputFolder)
    }

    fun unzipAssetsInto(context: Context, zippedFileName: String, outputFolder: File) {
        // Nothing is extracted when the target folder does not exist.
        if (outputFolder.exists()) {
            val buffer = ByteArray(1024)
            try {
                val zin = ZipInputStream(context.assets.open(zippedFileName))
                var zipEntry = zin.nextEntry
                while (zipEntry != null) {
                    val name = zipEntry.name
                    // Entry names keep their inner folder structure, e.g. entry "img/a.png" lands
                    // at outputFolder/img/a.png, which is why parent folders are created before
                    // writing.
                    val file = File(outputFolder.absolutePath + File.separator + name)
                    if (!zipEntry.isDirectory) {
                        file.parentFile!!.mkdirs()
                        val outputStream = FileOutputStream(file)
                        // Copies the current entry in 1 KB chunks; read returns -1 at the end of
                        // the entry, which ends the loop.
                        var count = zin.read(buffer)
                        while (count > 0) {
                            outputStream.write(buffer, 0, count)
                            count = zin.read(buffer)
                        }
                        outputStream.close()
                        zin.closeEntry()
                    } else {
                        if (!file.exists()) {
                            if (!file.mkdirs()) {
                                // A directory that cannot be created stops the whole extraction,
                                // not only this entry.
                                break
                            }
                        }
                    }
                    zipEntry = zin.nextEntry
                }
                zin.closeEntry()
                zin.close()
            } catch (ignored: IOException) {
            }
        }
    }

    @Suppress("unused")
    private fun isExternalStorageWritable(): Boolean {
        val state: String = Environment.getExternalStorageState()
        return if (Environment.MEDIA_MOUNTED == state) {
            true
        } else false
    }

}
