/*
 * Reads the GlobalSearchView XML attributes once, at construction, and turns each integer enum
 * attribute into a policy value, plus a list height and a logging flag. Every property is
 * initialized from the shared TypedArray in declaration order. Kotlin runs property initializers
 * and init blocks from top to bottom, so the recycle call must stay below every property that
 * reads the array. An integer with no matching branch makes construction throw
 * IllegalArgumentException.
 */
package pl.norririo.library.globalSearchLibrary.globalSearchView.search

import android.content.Context
import android.util.AttributeSet

import pl.norririo.library.globalSearchLibrary.R
import pl.norririo.library.globalSearchLibrary.globalSearchView.configuration.ConfirmQueryPolicy
import pl.norririo.library.globalSearchLibrary.globalSearchView.configuration.OnBackPressedPolicy
import pl.norririo.library.globalSearchLibrary.globalSearchView.configuration.OnResultSelectedPolicy
import pl.norririo.library.globalSearchLibrary.globalSearchView.configuration.ShowActionButtonPolicy
import pl.norririo.library.view_utils_library.dipF

class GlobalSearchPolicies(context: Context, attrs: AttributeSet) {
    private val typedArray = context.theme.obtainStyledAttributes(
        attrs,
        R.styleable.GlobalSearchView,
        0,
        0
    )

    /**
     * When the attribute is absent it falls back to 0, which gives STOP_QUEERING.
     */
    val backPressedPolicy = when (
        typedArray.getInteger(R.styleable.GlobalSearchView_backPressedPolicy, 0)
    ) {
        0 -> OnBackPressedPolicy.STOP_QUEERING
        1 -> OnBackPressedPolicy.DO_NOTHING
        2 -> OnBackPressedPolicy.REMOVE_FOCUS
        else -> throw IllegalArgumentException(
            "Back pressed policy has to be stop_queering or do_nothing"
        )
    }

    /**
     * Defaults to 0, so confirming a query is not allowed unless the attribute enables it.
     */
    val confirmQueryPolicy = when (
        typedArray.getInteger(R.styleable.GlobalSearchView_confirmQueryPolicy, 0)
    ) {
        0 -> ConfirmQueryPolicy.NOT_ALLOWED
        1 -> ConfirmQueryPolicy.ALLOWED
        else -> throw IllegalArgumentException(
            "Confirm query policy has to be not_allowed or allowed"
        )
    }

    /**
     * Defaults to 0, so a selected result is shown on the label unless configured otherwise.
     */
    val resultSelectedPolicy = when (
        typedArray.getInteger(R.styleable.GlobalSearchView_onResultSelectedPolicy, 0)
    ) {
        0 -> OnResultSelectedPolicy.SHOW_RESULT_ON_LABEL
        1 -> OnResultSelectedPolicy.CLEAR_GLOBAL_SEARCH
        else -> throw IllegalArgumentException(
            "Result selected policy has to be show_result or clear_global_search"
        )
    }

    /**
     * Unlike the other policies this one defaults to 2, so without the attribute both the remove
     * and search actions are shown.
     */
    val actionButtonPolicy = when (
        typedArray.getInteger(R.styleable.GlobalSearchView_actionButtonPolicy, 2)
    ) {
        0 -> ShowActionButtonPolicy.SHOW_SEARCH
        1 -> ShowActionButtonPolicy.SHOW_REMOVE
        2 -> ShowActionButtonPolicy.SHOW_REMOVE_AND_SEARCH
        else -> throw IllegalArgumentException(
            "End icon policy has to be show_search or show_remove or show_remove_and_search"
        )
    }

    /**
     * getDimension returns pixels; the fallback comes from context.dipF(240).
     */
    val listMaxHeight = typedArray
        .getDimension(R.styleable.GlobalSearchView_resultListHeight, context.dipF(240))

    val enableLogging = typedArray.getBoolean(R.styleable.GlobalSearchView_enableLogging, false)

    init {
        // Every attribute has been read above
        typedArray.recycle()
    }
}
