package pl.norririo.framework.core.settings

import androidx.annotation.AnimRes

/**
 * The transition of activities started with startWithDefaultAnimation.
 */
object CoreSettings {
    @AnimRes
    var defaultEnterActivityAnimation: Int = android.R.anim.fade_in

    @AnimRes
    var defaultExitActivityAnimation: Int = android.R.anim.fade_out
}
