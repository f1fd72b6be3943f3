/*
 * Shows a LoadingView in a dialog and keeps it up for at least 800 ms. show records the time it
 * appeared, and dismiss delays the real dismissal by whatever is left of that time.
 * dismissImmediately skips the wait, and show does nothing while the owning activity is finishing.
 */
package view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialog

open class LoadingDialog(private val context: Context) : AppCompatDialog(context) {

    private var loadingShowTime: Long = 0L

    val loadingView = LoadingView(context)

    final override fun dismiss() {
        if (!isShowing) {
            return
        }

        // Keep the dialog on screen for at least 800ms
        val timeShowing = System.currentTimeMillis() - loadingShowTime
        // Shown for 300 ms gives a 500 ms delay; shown for 1000 ms gives -200, which is clamped to
        // 0 below.
        val timeRemaining = 800 - timeShowing
        loadingView.postDelayed(
            {
                // Checked again because the dialog may have been closed during the wait, for
                // example by dismissImmediately.
                if (isShowing) {
                    super@LoadingDialog.dismiss()
                }
            },
            if (timeRemaining < 0) 0 else timeRemaining,
        )
    }

    fun dismissImmediately() {
        if (!isShowing) {
            return
        }
        super.dismiss()
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(loadingView)
    }

    final override fun show() {
        if ((context as? Activity)?.isFinishing == true) {
            return
        }
        super.show()
        loadingShowTime = System.currentTimeMillis()
    }
}
