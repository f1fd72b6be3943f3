package recommend

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** Rounds a page's corners by [corner] pixels. */
class ItemOutlineProvider(private val corner: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, corner)
    }
}
