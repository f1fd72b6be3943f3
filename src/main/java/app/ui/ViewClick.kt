package app.ui

import android.view.View

internal const val THROTTLE_DELAY = 500L

fun View.setOnThrottledClickListener(action: (View) -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        private var lastClickTime = 0L

        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            // Strictly more than 500 ms since the previous click, e.g. clicks at 0, 400 and 800 ms
            // fire only the first.
            if (currentTime - lastClickTime > THROTTLE_DELAY) {
                action(v)
            }
            // Updated even when suppressed, so tapping faster than every 500 ms keeps suppressing.
            lastClickTime = currentTime
        }
    })
}
