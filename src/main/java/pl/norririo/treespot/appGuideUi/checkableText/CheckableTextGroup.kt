package pl.norririo.treespot.appGuideUi.checkableText

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.LinearLayout
import androidx.core.view.children

/**
 * A single choice among checkable children: a tap checks the child and unchecks the others.
 */
class CheckableTextGroup(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * The checked child, null when none is.
     */
    val checked: View?
        get() = children.firstOrNull { (it as? Checkable)?.isChecked == true }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        child.setOnClickListener { clicked ->
            children.forEach { (it as? Checkable)?.isChecked = it == clicked }
        }
    }
}
