/*
 * Backs the search drop-down with its own replaceable objects list: onNewResults swaps in a copy
 * and notifies observers, and getCount and getView read that list. Each bound row shows the
 * result's text and icon and calls onResultSelected with its item when clicked.
 */
package pl.norririo.treespot.search.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import pl.norririo.library.searchLibrary.result.SearchResult
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.search.R

class SearchTextFieldAdapter(
    context: Context,
    val viewResource: Int,
    var objects: List<SearchResult> = mutableListOf()
) :
    ArrayAdapter<SearchResult>(context, viewResource, objects) {

    var onResultSelected: ((SearchResult) -> Unit)? = null

    fun onNewResults(searchResult: List<SearchResult>) {
        objects = searchResult.toMutableList()
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView

        // A recycled row is reused; otherwise the row layout is inflated without a parent.
        if (view == null) {
            val mInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = mInflater.inflate(viewResource, null)
        }
        // A position past the end of objects returns the row without binding it.
        objects.getOrNull(position)?.let { return modifyView(view!!, it, position) }
        return view!!
    }

    private fun modifyView(view: View, item: SearchResult, position: Int): View {
        view.findViewById<TextView>(R.id.row_search_result_name).text =
            item.selectedResultText.getText(context)

        item.icon?.load(view)
            ?.loadInto(view.findViewById<ImageView>(R.id.row_search_result_icon))

        // Set again on every bind, so a recycled row reports the item it now shows.
        view.onClick {
            onResultSelected?.invoke(item)
        }
        return view
    }

    override fun getCount(): Int {
        // Counted from objects rather than from the list ArrayAdapter was built with, so
        // swapped-in results decide the row count.
        return objects.size
    }

    override fun getItem(position: Int): SearchResult? {
        return objects[position]
    }
}
