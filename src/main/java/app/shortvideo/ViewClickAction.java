/*
 * Wraps a click on a counter view into a call to a StarLikeView static handler. It passes along
 * the TextView, the lifecycle scope and the StarLikeView chosen when it was created.
 */
package app.shortvideo;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleCoroutineScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Click handler for the counters. Variant 0 calls onStarClick, and any other value calls
 * onLikeClick. The lifecycle owner may be null when the context had none.
 */
public final class ViewClickAction implements Function1 {

    /**
     * The counter view passed to the handler, which may differ from the clicked view passed to
     * invoke.
     */
    public final TextView textView;

    public final int zeroValue;
    public final LifecycleCoroutineScope androidDispatcher;

    /**
     * The StarLikeView passed to each handler; despite the name it holds no dispatcher.
     */
    public final StarLikeView ioDispatcher;

    public ViewClickAction(TextView textView, LifecycleCoroutineScope lifecycleOwner, StarLikeView starLikeView, int i10) {
        this.zeroValue = i10;
        this.textView = textView;
        this.androidDispatcher = lifecycleOwner;
        this.ioDispatcher = starLikeView;
    }

    @Override
    public final Object invoke(Object obj) {

        switch (this.zeroValue) {
            case 0:
                StarLikeView starLikeView = this.ioDispatcher;
                View markTextView = (View) obj;
                StarLikeView.onStarClick(this.textView, this.androidDispatcher, starLikeView, markTextView);
                return Unit.INSTANCE;
            default:
                View likeSyncAction = (View) obj;
                StarLikeView.onLikeClick(this.textView, this.androidDispatcher, this.ioDispatcher, likeSyncAction);
                return Unit.INSTANCE;

        }

    }
}
