/*
 * Gives a ViewGroup its own lifecycle. It is created and destroyed along with the hosting
 * context's lifecycle, started and resumed while its window is visible, and paused and stopped
 * when it is not. The context must be a LifecycleOwner, or the cast in init throws
 * ClassCastException. Subclasses still supply onLayout, while onMeasure measures each child and
 * uses the incoming specs as its own size.
 */
package view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

abstract class BaseLifecycleViewGroup(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs), LifecycleOwner {

    private val lifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: LifecycleRegistry = lifecycleRegistry

    init {
        (context as LifecycleOwner).lifecycle.addObserver(object : DefaultLifecycleObserver {

            override fun onCreate(owner: LifecycleOwner) {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        for (view in children) {
            // Children with margin params are measured with their margins counted; the others are
            // measured with their plain params.
            if (view.layoutParams is MarginLayoutParams) {
                measureChildWithMargins(view, widthMeasureSpec, 0, heightMeasureSpec, 0)
            } else {
                measureChild(view, widthMeasureSpec, heightMeasureSpec)
            }
        }

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Once the lifecycle is destroyed, later visibility changes are ignored, so the registry
        // never leaves DESTROYED.
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) return

        if (visibility == View.VISIBLE) {
            // START must come before RESUME, and on hiding PAUSE before STOP, which matches the
            // order the registry steps through states.
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        } else {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        }
    }
}
