/*
 * Adapts a Glide load to a callback: each ready drawable goes to onResource, and clearing the load
 * is ignored.
 */
package app.share

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class DrawableTarget(val onResource: (Drawable) -> Unit) : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        onResource(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {}
}
