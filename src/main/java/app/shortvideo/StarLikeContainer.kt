/*
 * Fills its parent and places its one child, content, at the top-left corner. It also watches the
 * activity-scoped VodViewModel's currentUnlocked and passes each value to SwitchLambda(this, 27).
 */
package app.shortvideo

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.lifecycle.LifecycleOwner
import app.foryou.SwitchLambda
import app.ui.addEmptyView
import app.ui.layoutAtStart
import app.ui.layout.ViewInitializer

/**
 * 铺满父布局的容器视图，内容在左上角布局。
 */
class StarLikeContainer(context: android.content.Context) : android.view.ViewGroup(context) {



    private val viewModel by (this.context as ComponentActivity).viewModels<VodViewModel>()

    val content: View = addEmptyView(-1, -1, this, ViewInitializer(context, 17))

    init {
        layoutParams = ViewGroup.MarginLayoutParams(-1, -1)
        // The context must be both a ComponentActivity, for the view model, and a LifecycleOwner;
        // any other context throws ClassCastException.
        viewModel.currentUnlocked.observe(context as LifecycleOwner) { SwitchLambda(this, 27).invoke(it) }

    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        content.layoutAtStart(0, 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Every child is measured with this view's own specs.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }


}
