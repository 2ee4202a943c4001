/*
 * Clears Glide's in-memory image caches; Glide requires the main thread.
 */
package pl.norririo.treespot.application_settings.viewModels

import android.content.Context
import com.bumptech.glide.Glide

internal fun clearGlideMemory(context: Context) {
    Glide.get(context).clearMemory()
}
