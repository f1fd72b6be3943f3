/*
 * Function object whose kind picks the action taken on its argument. Kind 0 treats the argument as
 * a Drawable and sets it, layered under the owner's gradientShade, as the owner's background. Any
 * other kind treats it as a ViewPager2 and wires it to the owner's banner adapter, side padding,
 * scale transformer and page-change listener. An argument of the wrong type makes the cast throw
 * ClassCastException.
 */
package ranking

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import recommend.ScalePageTransformer
import app.ui.applyPaddingInsets

class PagerSetupFunction(private val owner: HomeBannerView, private val kind: Int) :
    (Any?) -> Unit
{
    override fun invoke(p: Any?)
    {
        when (kind) {
            0 -> {
                val drawable = p as Drawable
                // LayerDrawable draws in array order, so the gradient shade is painted over the
                // drawable.
                val drawables = arrayOf(drawable, owner.gradientShade)
                owner.background = LayerDrawable(drawables)
            }
            else -> {
                val pager = p as ViewPager2
                pager.applyPaddingInsets(top = LayoutConstants.topOffset)
                pager.adapter = owner.bannerAdapter
                (pager.getChildAt(0) as RecyclerView).run {
                    // Padding on the pager's inner RecyclerView with clipToPadding off lets
                    // neighbouring pages show at the sides.
                    val padding = LayoutConstants.pagePadding
                    setPadding(padding, 0, padding, 0)
                    clipToPadding = false
                }
                pager.setPageTransformer(ScalePageTransformer())
                pager.registerOnPageChangeCallback(HomeBannerView.BannerPageChangeListener(owner, pager))
            }
        }
    }
}
