/*
 * Shows a card holding either the selected search result (its text plus an optional icon) or the
 * confirmed query, falling back to a hint text. A single action view on the card switches between
 * a search icon and a close icon. The owner sets the two listeners. Clicking the card or the
 * search icon calls onFieldClickedListener, while the close icon calls removeLabelListener.
 * renderResultOrQuery is the entry point: it stores the inputs, picks the action icon and then
 * fills in the text and photo.
 */
package pl.norririo.library.globalSearchUiLibrary

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import pl.norririo.library.globalSearchLibrary.globalSearchView.configuration.ShowActionButtonPolicy
import pl.norririo.library.globalSearchLibrary.globalSearchView.queryLabel.QueryLabelView
import pl.norririo.library.searchLibrary.result.SearchResult
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.dipF
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.layoutInflater
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView

class DefaultQueryLabelView(
    context: Context,
    attrs: AttributeSet
) : MaterialCardView(context, attrs), QueryLabelView {

    /**
     * These hold the values from the last renderResultOrQuery call and are overwritten on every
     * render.
     */
    var result: SearchResult? = null
    var confirmedQuery: String? = null

    override var removeLabelListener: (() -> Unit)? = null
    override var onFieldClickedListener: (() -> Unit)? = null
    /**
     * The policy is read only while rendering, so a change takes effect on the next
     * renderResultOrQuery.
     */
    override var actionButtonPolicy: ShowActionButtonPolicy = ShowActionButtonPolicy.SHOW_REMOVE_AND_SEARCH

    /**
     * The layout is inflated straight into this card. The card itself is styled with a 1dp black
     * stroke, a 4dp corner radius and 5dp elevation.
     */
    init {
        layoutInflater.inflate(R.layout.query_label_view, this, true)
        strokeWidth = dip(1)
        strokeColor = Color.BLACK
        radius = dipF(4)
        cardElevation = dipF(5)
        onClick {
            onFieldClickedListener?.invoke()
        }
    }

    private fun setSearchEndIcon() {
        if (actionButtonPolicy.canShowSearch) {
            findViewById<ImageView>(R.id.label_action_view).apply {
                this.showView()
                setImageResource(R.drawable.global_search_ic_search)
                this.onClick {
                    onFieldClickedListener?.invoke()
                }
            }
        } else {
            findViewById<ImageView>(R.id.label_action_view).hideView()
        }
    }

    /**
     * When the policy forbids removal, the action view is hidden, even though a result or query is
     * showing.
     */
    private fun setCloseEndIcon() {
        if (actionButtonPolicy.canShowRemove) {
            findViewById<ImageView>(R.id.label_action_view).apply {
                this.showView()
                setImageResource(R.drawable.global_search_ic_close)
                this.onClick {
                    removeLabelListener?.invoke()
                }
            }
        } else {
            findViewById<ImageView>(R.id.label_action_view).hideView()
        }
    }

    /**
     * Picks the icon as follows: any non-null result gets close, no result with a blank or null
     * query gets search, and no result with a non-blank query gets close. For example, (null, "
     * ") counts as blank, so it shows the search icon and the hint text.
     */
    override fun renderResultOrQuery(result: SearchResult?, confirmedQuery: String?) {
        this.result = result
        this.confirmedQuery = confirmedQuery

        println("Rendering result $result and query $confirmedQuery")
        if (result == null) {
            if (confirmedQuery.isNullOrBlank()) {
                setSearchEndIcon()
            } else {
                setCloseEndIcon()
            }
        } else {
            setCloseEndIcon()
        }

        if (result != null) {
            renderResult(result)
        } else {
            renderQuery(confirmedQuery)
        }
    }

    /**
     * A blank or null query shows the hint. The photo is hidden because a query has no icon.
     */
    private fun renderQuery(confirmedQuery: String?) {
        val text = if (confirmedQuery.isNullOrBlank())
            resources.getString(R.string.global_search_hint)
        else
            confirmedQuery

        findViewById<TextView>(R.id.label_text_view).text = text
        findViewById<ImageView>(R.id.label_photo_view).hideView()
    }

    /**
     * When the result has no icon, the photo view is hidden so that an icon from an earlier result
     * does not stay on screen.
     */
    private fun renderResult(result: SearchResult) {
        findViewById<TextView>(R.id.label_text_view).text = result.selectedResultText.getText(context)
        val icon = result.icon
        if (icon != null) {
            findViewById<ImageView>(R.id.label_photo_view).showView()
            icon.load(this).loadInto(findViewById<ImageView>(R.id.label_photo_view))
        } else {
            findViewById<ImageView>(R.id.label_photo_view).hideView()
        }
    }

    /**
     * Casting to View makes the call resolve to the View extension function rather than to this
     * member, which would otherwise call itself.
     */
    override fun showView() {
        (this as View).showView()
    }

    /**
     * The cast works the same way as in showView and avoids recursing into this member.
     */
    override fun hideView() {
        (this as View).hideView()
    }
}
