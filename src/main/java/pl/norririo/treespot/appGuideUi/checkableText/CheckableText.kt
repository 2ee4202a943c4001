package pl.norririo.treespot.appGuideUi.checkableText

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckedTextView

/**
 * A text with a check mark, styled by the theme's checkedTextViewStyle; CheckableTextGroup checks
 * one at a time.
 */
class CheckableText(context: Context, attrs: AttributeSet?) : AppCompatCheckedTextView(context, attrs)
