/*
 * Binds a SearchResultRow to a recycled result row. The title comes from the result's hint text,
 * and the optional icon and subtitle come from the same result. Text is resolved against the item
 * view's context, so resources follow that view's configuration. The three child views are looked
 * up once per holder and then reused for every bind.
 */
package pl.norririo.library.globalSearchUiLibrary

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import pl.norririo.library.globalSearchLibrary.searchListView.SearchResultRow
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.showView

class SearchViewHolder(itemView: View) :
  BaseViewHolder<SearchResultRow>(itemView) {

  /**
   * These are looked up once in the constructor rather than on each bind, because the same holder
   * is rebound many times.
   */
  private val searchResultName = itemView.findViewById<TextView>(R.id.row_search_result_name)
  private val searchResultSubtitle = itemView.findViewById<TextView>(R.id.row_search_result_subtitle)
  private val icon = itemView.findViewById<ImageView>(R.id.row_search_result_icon)

  override fun bind(position: Int, entity: SearchResultRow) {
    val searchResult = entity.searchResult
    // The hint text is always shown, and each bind overwrites any title from a previously bound
    // row.
    searchResult.hintText.getText(itemView.context).let {
      searchResultName.text = it
    }
    // A result without an icon hides the view, so a reused holder shows no earlier result's icon.
    val resultIcon = searchResult.icon
    if (resultIcon != null) {
      icon.showView()
      // The icon object loads its own image into the ImageView, using the item view for context.
      resultIcon.load(itemView).loadInto(icon)
    } else {
      icon.hideView()
    }

    val subtitleText = searchResult.subtitleText
    // With no subtitle the view is hidden, so a reused holder never shows text left over from an
    // earlier row.
    if (subtitleText != null) {
      searchResultSubtitle.showView()
      searchResultSubtitle.text = subtitleText.getText(itemView.context)
    } else {
      searchResultSubtitle.hideView()
    }
  }
}
