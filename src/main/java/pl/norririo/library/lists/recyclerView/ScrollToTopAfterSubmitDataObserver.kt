/*
 * Scrolls the RecyclerView back to position 0 on adapter change notifications, except the first
 * one this observer receives. Every change callback shares the wasFirstEvent flag: the first event
 * only sets it, and later events scroll. Moves are ignored unless scrollOnMoved is true, in which
 * case they follow the same rule.
 */
package pl.norririo.library.lists.recyclerView

import androidx.recyclerview.widget.RecyclerView

class ScrollToTopAfterSubmitDataObserver(
    private val recyclerView: RecyclerView,
    private val scrollOnMoved: Boolean = false
) :
    RecyclerView.AdapterDataObserver() {

    /**
     * The flag starts false and is never reset, so only one event per instance is skipped. For
     * example, a first insertion does not scroll, and a later range change scrolls to 0.
     */
    private var wasFirstEvent = false

    private fun shouldInvokeEvent() = wasFirstEvent

    override fun onChanged() {
        if (shouldInvokeEvent()) {
            recyclerView.scrollToPosition(0)
        }
        wasFirstEvent = true
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        if (shouldInvokeEvent()) {
            recyclerView.scrollToPosition(0)
        }
        wasFirstEvent = true
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        if (shouldInvokeEvent()) {
            recyclerView.scrollToPosition(0)
        }
        wasFirstEvent = true
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        if (shouldInvokeEvent()) {
            recyclerView.scrollToPosition(0)
        }
        wasFirstEvent = true
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        if (shouldInvokeEvent()) {
            recyclerView.scrollToPosition(0)
        }
        wasFirstEvent = true
    }

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        // With scrollOnMoved false, a move neither scrolls nor counts as the first event.
        if(scrollOnMoved){
            if (shouldInvokeEvent()) {
                recyclerView.scrollToPosition(0)
            }
            wasFirstEvent = true
        }
    }
}
