package screen

import android.content.res.Resources

/** The device screen's size, as the attribution data reports it. */
object ScreenInfo {
    fun widthPixels(): Int = Resources.getSystem().displayMetrics.widthPixels
}
