/*
 * Shows a fixed settings menu of six rows in a RecyclerView. Each row is a DualTextBar: the start
 * label shows the item's text and icon, and the end label shows a right arrow. The bar is given
 * the row's MenuItem as its callback. MenuItem.onClick passes a Context to the item's block. Most
 * blocks only show a toast. The about-us block toasts only in debug builds, and the profile block
 * opens ProfileActivity.
 */
package app.ui2

import android.content.Context
import android.view.ViewGroup
import com.cydetro.common.showToast
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import app.ui.getStringCompat
import com.cydetro.movie.BuildConfig
import com.cydetro.movie.R
import java.util.Locale

class MenuAdapter : RecyclerView.Adapter<WebPageHolder>() {
    /**
     * Array index is the adapter position, because getItemCount and onBindViewHolder both read
     * this array, so reordering entries reorders the menu on screen.
     */
    val data: Array<MenuItem> =
        arrayOf(
            MenuItem(R.string.coin_data, R.mipmap.ic_data) {
                R.string.coin_data.showToast()
            },
            MenuItem(R.string.to_up, R.mipmap.ic_to_up) {

                R.string.to_up.showToast()
            },
            MenuItem(R.string.language, R.mipmap.ic_language) {
                R.string.language.showToast()
            },
            MenuItem(R.string.about_us, R.mipmap.ic_us) {
                // In release builds this row does nothing when run. In debug builds it toasts the
                // package name of the Context passed in.
                if (BuildConfig.DEBUG) {
                    "${it.packageName} debug".showToast()
                }
            },
            MenuItem(R.string.notification, R.mipmap.ic_notification) {
                R.string.notification.showToast()
            },
            MenuItem(R.string.profile, R.mipmap.ic_account) {
                ProfileActivity::class.toActivity(it)
            },
        )

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: WebPageHolder, position: Int) {
        val bar = holder.itemView as DualTextBar
        // Shadows the field with this row's item, so every following line reads the single
        // MenuItem, not the array.
        val data = data[position]
        bar.callback = data
        bar.startLabel.run {
            setText(data.stringResId)
            setCompoundDrawablesWithIntrinsicBounds(data.drawableResId, 0, 0, 0)
        }
        bar.endLabel.run {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_right, 0)
            // Only the language row shows a value. It builds a Locale from the R.string.settings
            // text and shows that locale's name in its own language. Every other row sets empty
            // text, so a recycled bar never keeps the language value.
            if (data.stringResId == R.string.language) {
                Locale(getStringCompat(R.string.settings, bar)).run {
                    text = getDisplayName(this)
                }
            } else {
                text = ""
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): WebPageHolder {
        // All rows look the same, so viewType is ignored and each holder wraps a new DualTextBar
        // built from the parent's context.
        return WebPageHolder(DualTextBar(parent.context))
    }

    class MenuItem(
        @StringRes val stringResId: Int = 0,
        val drawableResId: Int = 0,
        val block: (Context) -> Unit
    ) {
        fun onClick(context: Context) = block(context)
    }
}
