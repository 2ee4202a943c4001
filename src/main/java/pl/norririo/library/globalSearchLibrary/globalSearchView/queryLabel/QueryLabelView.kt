package pl.norririo.library.globalSearchLibrary.globalSearchView.queryLabel

import pl.norririo.library.globalSearchLibrary.globalSearchView.configuration.ShowActionButtonPolicy
import pl.norririo.library.searchLibrary.result.SearchResult

/**
 * The label shown while not querying: the hint, the confirmed query or the selected result.
 */
interface QueryLabelView {
    var removeLabelListener: (() -> Unit)?
    var onFieldClickedListener: (() -> Unit)?
    var actionButtonPolicy: ShowActionButtonPolicy

    fun renderResultOrQuery(result: SearchResult?, text: String?)

    fun showView()

    fun hideView()
}
