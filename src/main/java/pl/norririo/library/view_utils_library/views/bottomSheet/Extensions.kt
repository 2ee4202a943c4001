/*
 * Wraps BottomSheetBehavior state reads and writes in named helpers: setters assign one target
 * state and getters compare the current state with one constant.
 */
package pl.norririo.library.view_utils_library.views.bottomSheet

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * BottomSheetBehavior.from throws unless the view's layout params are CoordinatorLayout params
 * holding a BottomSheetBehavior.
 */
inline val View.bottomSheetBehavior get() = BottomSheetBehavior.from(this)

/**
 * Only a hidden sheet is moved to collapsed; expanded, dragging and other states are left
 * untouched.
 */
fun BottomSheetBehavior<*>.toCollapsedIfHidden() {
  if (state == BottomSheetBehavior.STATE_HIDDEN) {
    state = BottomSheetBehavior.STATE_COLLAPSED
  }
}

inline fun BottomSheetBehavior<*>.expandSheet() {
  state = BottomSheetBehavior.STATE_EXPANDED
}

inline fun BottomSheetBehavior<*>.hideSheet() {
  state = BottomSheetBehavior.STATE_HIDDEN
}


inline val BottomSheetBehavior<*>.isExpanded get() = state == BottomSheetBehavior.STATE_EXPANDED

inline val BottomSheetBehavior<*>.isCollapsed get() = state == BottomSheetBehavior.STATE_COLLAPSED

inline val BottomSheetBehavior<*>.isHidden get() = state == BottomSheetBehavior.STATE_HIDDEN

inline val BottomSheetBehavior<*>.isDragging get() = state == BottomSheetBehavior.STATE_DRAGGING

inline val BottomSheetBehavior<*>.isSettling get() = state == BottomSheetBehavior.STATE_SETTLING

inline val BottomSheetBehavior<*>.isHalfExpanded get() = state == BottomSheetBehavior.STATE_HALF_EXPANDED

inline fun BottomSheetBehavior<*>.collapseSheet() {
  state = BottomSheetBehavior.STATE_COLLAPSED
}
