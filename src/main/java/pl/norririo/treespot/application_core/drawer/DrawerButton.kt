/*
 * Builds a drawer menu entry by inflating drawer_button into this ConstraintLayout and filling its
 * icon and label from the DrawerMenuButton XML attributes.
 */
package pl.norririo.treespot.application_core.drawer

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import pl.norririo.treespot.application_core.R

class DrawerButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.drawer_button, this)
        // Without attributes, as in code-only construction, the inflated icon and text keep
        // whatever the layout defines.
        if (attrs != null) {
            with(context.obtainStyledAttributes(attrs, R.styleable.DrawerMenuButton)) {
                try {
                    val buttonImageSource = getDrawable(R.styleable.DrawerMenuButton_buttonImageSource)
                    val buttonText = getString(R.styleable.DrawerMenuButton_buttonText)

                    findViewById<ImageView>(R.id.intro_drawable).setImageDrawable(
                        buttonImageSource
                    )
                    findViewById<TextView>(R.id.intro_text).text = buttonText
                } finally {
                    // Recycled in finally so the TypedArray is released even if a lookup throws;
                    // it must not be read after this.
                    recycle()
                }
            }
        }
    }
}
