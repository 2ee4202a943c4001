package pl.norririo.framework.core_treespot_framework.configuration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * Inflates a screen's layout into a base layout (e.g. the base map layout), whose root holds it.
 */
class CoreInflater(private val context: Context) {

    @LayoutRes
    private var baseLayoutId: Int? = null

    fun withBaseLayout(@LayoutRes layoutId: Int): CoreInflater = apply { baseLayoutId = layoutId }

    fun inflate(@LayoutRes layoutId: Int): View? {
        val inflater = LayoutInflater.from(context)
        val base = baseLayoutId?.let { inflater.inflate(it, null) as? ViewGroup } ?: return inflater.inflate(layoutId, null)
        inflater.inflate(layoutId, base, true)
        return base
    }
}
