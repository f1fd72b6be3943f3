package app.display

import android.content.res.Resources

object DisplayUtils {
    /** Width of the whole screen in pixels. */
    fun screenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels
}
