/*
 * Creates a bottom sheet dialog holding an EpisodePanel that fills the width and 64% of the screen
 * height, with a dismiss callback that closes the dialog.
 */
package app.ui2

import android.content.Context
import android.content.res.Resources
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog

fun createEpisodeSheet(context: Context): BottomSheetDialog {
    val dialog = BottomSheetDialog(context)
    val panel = EpisodePanel(context).apply {
        val h = (0.64F * Resources.getSystem().displayMetrics.heightPixels).toInt()
        layoutParams = ViewGroup.MarginLayoutParams(-1, h)
        dismissCallback = { dialog.dismiss() }
    }
    dialog.setContentView(panel)
    return dialog
}
