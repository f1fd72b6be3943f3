package app.ui.viewconfig

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** Content of the first-Facebook-login reward popup: the title, the gradient "+30" and the VIP line (ScreenViewBuilder 0-2). */
class AdConstants(context: Context) : LinearLayout(context) {
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        for (kind in 0..2) addView(TextView(context).also { it.layoutParams = LayoutParams(-2, -2); ScreenViewBuilder(kind).invoke(it) })
    }
}
