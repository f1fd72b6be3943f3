package systembars

import android.view.Window
import androidx.core.view.WindowCompat

object SystemBarsHelper {
    /** light: dark status bar icons for a light background. */
    fun setLightStatusBar(window: Window, light: Boolean) {
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = light
    }
}
