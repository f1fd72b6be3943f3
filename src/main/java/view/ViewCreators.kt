package view

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.addEmptyView
import app.ui.addImageView
import app.ui.addTextViewWithDefaults
import app.ui.dp
import com.cydetro.movie.R

/*
 * The page header the list and settings pages share: a back button at the start edge, a centred
 * title and a thin divider below it. The parent lays them out.
 */

/** A 48dp back icon; a click goes back in the page's Activity. */
fun ViewGroup.createImageView(): AppCompatImageView = addImageView(dp(48), dp(48), ViewStyler(R.drawable.ic_back, 1))

/** The title, one 48dp line tall, so that it lines up with the back icon. */
fun ViewGroup.createTextView(textRes: Int): AppCompatTextView =
    addTextViewWithDefaults(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48), ViewStyler(textRes, 0))

fun ViewGroup.createDivider(): View = addEmptyView(ViewGroup.LayoutParams.MATCH_PARENT, dp(0.5), ViewInitializer(2))

fun addStarIcon(parent: ViewGroup): AppCompatImageView = parent.createImageView()

object ViewCreators {
    fun avatar(parent: ViewGroup): AppCompatImageView = parent.createImageView()
    fun text(parent: ViewGroup, textRes: Int): AppCompatTextView = parent.createTextView(textRes)
    fun divider(parent: ViewGroup): View = parent.createDivider()
}

object TabViewFactory {
    fun createIconView(parent: ViewGroup): AppCompatImageView = parent.createImageView()
    fun createDivider(parent: ViewGroup): View = parent.createDivider()
}
