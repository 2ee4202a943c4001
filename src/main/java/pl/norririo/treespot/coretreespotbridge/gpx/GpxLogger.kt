/*
 * Writes a debug log line, tagged Gpx, naming a GPX file being removed.
 */
package pl.norririo.treespot.coretreespotbridge.gpx

import android.util.Log
import java.io.File

object GpxLogger {
    private const val TAG = "Gpx"

    fun logRemovingFile(file: File) {
        Log.d(TAG, "Removing the old GPX file ${file.name}")
    }
}
