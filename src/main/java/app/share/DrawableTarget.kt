package app.share

import android.graphics.drawable.Drawable

class DrawableTarget(val onResource: (Drawable) -> Unit) : da.c_2<Drawable>() {
    override fun b(resource: Any?) {
        // The cast throws if a non-Drawable resource arrives.
        onResource(resource as Drawable)
    }

    /**
     * The placeholder is ignored.
     */
    override fun f(placeholder: Drawable?) {}
}
