/*
 * Adapter that shows one full-size WebView per URL and loads the URL for each position when it is
 * bound. Recycled holders simply load their new URL.
 */
package app.ui2

import android.view.ViewGroup
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import ranking.ViewConfigurer

class UrlPagerAdapter(val urls: List<String>) : RecyclerView.Adapter<WebPageHolder>() {

    override fun getItemCount(): Int = urls.size

    override fun onBindViewHolder(holder: WebPageHolder, position: Int) {
        (holder.itemView as? WebView)?.loadUrl(urls[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WebPageHolder {
        // Each new WebView is sized to match its parent, then passed to ViewConfigurer before
        // being wrapped in a holder.
        val webView = ViewConfigurer(this, parent).let { configure ->
            WebView(parent.context).also { view ->
                view.layoutParams = ViewGroup.MarginLayoutParams(-1, -1)
                configure.invoke(view)
            }
        }
        return WebPageHolder(webView)
    }
}
