package app.ui

import android.view.View

// Runs the action once enough clicks follow each other quickly; a slower click starts counting again.
class MultiClickListener(
    private val requiredClicks: Int,
    private val action: (View) -> Unit
) : View.OnClickListener {

    private var lastClickTime = 0L
    private var clickCount = 0

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // The first click after a pause only resets the count, hence the -1 below. With
        // requiredClicks 3, clicks 1, 2 and 3 give counts 0, 1 and 2, firing on the third. Each
        // further quick click fires again.
        if (now - lastClickTime < THROTTLE_DELAY) {
            clickCount++
            if (clickCount >= requiredClicks - 1) {
                action(v)
            }
        } else {
            clickCount = 0
        }
        lastClickTime = now
    }


}
