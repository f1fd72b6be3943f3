/*
 * Supplies a throttled click listener and alias extensions that all route through it, so every
 * alias drops a click that comes within THROTTLE_DELAY milliseconds of the previous click.
 */
package app.ui

import android.view.View

internal const val THROTTLE_DELAY = 500L

fun View.setOnThrottledClickListener(action: (View) -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        private var lastClickTime = 0L

        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime > THROTTLE_DELAY) {
                action(v)
            }
            // This runs for dropped clicks too, so clicks at 1000, 1300, 1700 and 2300 ms fire
            // only at 1000 and 2300.
            lastClickTime = currentTime
        }
    })
}

// The click helpers the views use; each sets a throttled listener that hands the view to action.
fun <R> View.onClick(action: (View) -> R) = setOnThrottledClickListener { action(it) }
fun <R> View.setOnClick(action: (View) -> R) = onClick(action)
fun <R> View.setClick(action: (View) -> R) = onClick(action)
fun <R> View.setOnClickAction(action: (View) -> R) = onClick(action)
fun <R> View.setClickHandler(action: (View) -> R) = onClick(action)
fun <R> View.setClickAction(action: (View) -> R) = onClick(action)
fun <R> View.onClickListener(action: (View) -> R) = onClick(action)
fun <R> View.bindClick(action: (View) -> R) = onClick(action)
/**
 * JvmName avoids a JVM clash with the bindClick extension, which also compiles to bindClick(View,
 * Function1).
 */
@JvmName("bindClickTo") fun <R> bindClick(view: View, action: (View) -> R) = view.onClick(action)
@JvmName("setOnClickOf") fun <R> setOnClick(view: View, action: (View) -> R) = view.onClick(action)
