package pl.norririo.treespot.appGuide.trip.detail.view

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

/**
 * Keeps the given buttons above the top of the sheet, offsetPx over it, by moving them up as the
 * sheet rises over them.
 */
class VerticalPushView(fullScreenButton: View, layersButton: View, private val offsetPx: Int) {

    private val views = listOf(fullScreenButton, layersButton)

    /**
     * sheetTop is in root's coordinates.
     */
    fun push(root: ViewGroup, sheetTop: Int) {
        views.forEach { view ->
            val rect = Rect()
            view.getDrawingRect(rect)
            root.offsetDescendantRectToMyCoords(view, rect)
            view.translationY = minOf(0, sheetTop - offsetPx - rect.bottom).toFloat()
        }
    }
}
