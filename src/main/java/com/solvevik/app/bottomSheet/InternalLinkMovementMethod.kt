/*
 * Turns a touch on a TextView into the link under the finger. Only on a finger lift, that link is
 * offered to the listener. A link the listener handles is consumed; any other touch goes to
 * LinkMovementMethod as usual.
 */
package com.solvevik.app.bottomSheet

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

/** Lets the screen handle a tapped link itself; links it doesn't handle open as usual. */
class InternalLinkMovementMethod(private val listener: OnLinkClickedListener) : LinkMovementMethod() {

    interface OnLinkClickedListener {
        /**
         * Returns true when the link was handled, which stops the default handling.
         */
        fun onLinkClicked(url: String?): Boolean
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        // Only the finger lift is checked, so a press and scroll still reach the default handling.
        if (event.action == MotionEvent.ACTION_UP) {
            val layout = widget.layout
            // Touch coordinates are shifted by padding and scroll to land in layout space before
            // finding the line and character.
            val line = layout.getLineForVertical(event.y.toInt() - widget.totalPaddingTop + widget.scrollY)
            val offset = layout.getOffsetForHorizontal(line, event.x - widget.totalPaddingLeft + widget.scrollX)
            // The first URLSpan at that character, if any; overlapping spans beyond the first are
            // ignored.
            val link = buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
            if (link != null && listener.onLinkClicked(link.url)) return true
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
