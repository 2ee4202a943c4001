/*
 * A column of check boxes for child categories. Each box keeps its Category.Child in its tag, so
 * checkedCategories reads the choice back from the views themselves.
 */
package pl.norririo.treespot.appGuideUi.categoryHierarchy.single

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.core.view.children
import pl.norririo.treespot.guideCommon.category.Category

/**
 * The child categories of one parent, each with a check box.
 */
class CategorySingleHierarchyView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Reads CheckBox children in view order and casts their tags, so boxes must be added through
     * addCategory.
     */
    val checkedCategories: List<Category.Child>
        get() = children.filterIsInstance<CheckBox>().filter { it.isChecked }
            .map { it.tag as Category.Child }.toList()

    fun addCategory(child: Category.Child, checked: Boolean) {
        addView(CheckBox(context).apply {
            text = child.name
            isChecked = checked
            tag = child
        })
    }
}
