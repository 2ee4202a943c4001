/*
 * Stores a navigation graph destination id in a Bundle and launches AppActivity with it.
 * AppActivity reads the id back when no destination creator is found in the extras.
 */
package pl.norririo.treespot.dolinaGornegoSanu.navigation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.IdRes
import pl.norririo.framework.core.extensions.startWithDefaultAnimation

private const val NAV_DEST_KEY = "NAV_DEST_KEY"

fun Bundle.putNavigationDestination(destinationId: Int) {
    putInt(NAV_DEST_KEY, destinationId)
}

fun Bundle.getNavigationDestination(): Int {
    // This returns -1 when the key is missing, and AppActivity treats -1 as no destination.
    return this.getInt(NAV_DEST_KEY, -1)
}

fun Context.startWithDestination(
    @IdRes dest: Int,
    modifyBundle: (Bundle) -> Unit = {}
) {
    // The destination is written after modifyBundle, so a caller cannot overwrite NAV_DEST_KEY.
    val bundle = Bundle().apply {
        modifyBundle(this)
        putNavigationDestination(dest)
    }
    startWithDefaultAnimation(Intent(this, AppActivity::class.java).apply {
        putExtras(bundle)
    })
}
