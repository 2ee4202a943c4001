/*
 * Stand-in for AVLoadingIndicatorView (com.wang.avi:library), which no registry serves: a plain
 * indeterminate spinner (the platform's ProgressBar), shown and hidden through its visibility.
 */
package com.wang.avi

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

class AVLoadingIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyle
) : ProgressBar(context, attrs, defStyleAttr)
