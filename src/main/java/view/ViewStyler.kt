/*
 * Applies one of two fixed stylings using resId. Kind 0 makes a white, centered, 18 sp label at
 * weight 600 that shows string resId. Any other kind makes an image of drawable resId with CENTER
 * scaling and 2 dp margins, resets its background and sets its click handler to
 * DispatchFunction(imageView, 4).
 */
package view

import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import app.ui.dp
import app.ui.resetBackground
import app.ui.setFontWeight
import app.ui.setMargins
import app.ui.setOnClick
import app.util2.DispatchFunction

class ViewStyler(val resId: Int, val kind: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
                if (kind == 0) {
                    val textView = arg as TextView
                    textView.setTextColor(Color.WHITE)
                    textView.setTextSize(18f)
                    textView.setFontWeight(600)
                    textView.setGravity(Gravity.CENTER)
                    textView.setText(resId)
                    return Unit
                }
        val imageView = arg as ImageView
        imageView.setMargins(2.dp(), 2.dp())
        imageView.setScaleType(ImageView.ScaleType.CENTER)
        imageView.setImageResource(resId)
        imageView.resetBackground()
        imageView.setOnClick(DispatchFunction(imageView, 4))
        return Unit
    }
}
