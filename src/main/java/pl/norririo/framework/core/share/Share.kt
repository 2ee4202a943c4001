package pl.norririo.framework.core.share

import android.content.Context
import android.content.Intent

/**
 * Something the user shares through the system's share sheet.
 */
sealed class Share {
    abstract fun execute(context: Context)

    class Text(private val text: String) : Share() {
        override fun execute(context: Context) {
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
            context.startActivity(Intent.createChooser(send, null))
        }
    }
}
