/*
 * Plain view holder carrying the WebView that UrlPagerAdapter creates.
 */
package app.ui2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class WebPageHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
