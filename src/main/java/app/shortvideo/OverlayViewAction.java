/*
 * Builds one-argument view callbacks that wire the short-video overlay controls to a StarLikeView.
 * The int passed to either constructor picks the branch in invoke, and the Context and
 * StarLikeView are kept for that branch's work. Styling branches set up a TextView and attach
 * click handlers that are themselves callbacks: ViewClickAction for the counter, and another
 * OverlayViewAction for the history label. The selection branch marks the star view and, given a
 * ComponentActivity, starts a background job in its lifecycle scope.
 */
package app.shortvideo;

import android.graphics.Color;
import android.view.Gravity;
import app.foryou.EventType;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.callbacks2.AppCallbacks;
import com.cydetro.movie.R;
import app.ui.DimenUtils;
import app.ui.DrawableUtils;
import app.ui.LayoutHelper;
import app.ui.ViewClickKt;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * One callback whose behaviour is picked by its variant. 0 styles the collect counter, 1 hands off

 * to styleTextView, 2 styles the history label, 3 reacts to a selection flag, and any other value
 * shares the passed view.
 */
public final class OverlayViewAction implements Function1 {

    /**
     * Chooses the invoke branch; 4 is not a case of its own, so it falls to default.
     */
    public final int zeroValue;
    public final Context context;
    /**
     * The StarLikeView every branch works on; despite the name it holds no dispatcher.
     */
    public final StarLikeView ioDispatcher;

    public OverlayViewAction(Context context, StarLikeView starLikeView, int i10) {
        this.zeroValue = i10;
        this.context = context;
        this.ioDispatcher = starLikeView;
    }

    /**
     * The argument's type depends on the branch: a TextView for 0 to 2, a Boolean for 3, and a
     * View for default. A wrong type throws ClassCastException.
     */
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object _argument) {

        switch (this.zeroValue) {
            case 0: {
                TextView likeSyncAction = (TextView) _argument;
                LayoutHelper.updateMargins(likeSyncAction, 0, 0, AppCallbacks.resolveColor(likeSyncAction,"$this$textView", 4), 0, 11);
                // Padding in left, top, right, bottom order gives 16dp at the sides and 8dp above
                // and below.
                likeSyncAction.setPadding(DimenUtils.dp(16), DimenUtils.dp(8),    DimenUtils.dp(16), DimenUtils.dp(8));

                likeSyncAction.setTextSize(10.0f);
                likeSyncAction.setTextColor(Color.WHITE);
                likeSyncAction.setGravity(Gravity.CENTER);
                // Only the top slot gets a drawable, a selector built from the two collection
                // images.
                likeSyncAction.setCompoundDrawablesWithIntrinsicBounds(                    null,
                    DrawableUtils.selectorDrawable(    likeSyncAction, R.drawable.txt_collection, R.drawable.txt_collection_selected
                    ),
                    null,
                    null
                );

                // The counter starts at "0" and keeps that text until a later update replaces it.
                likeSyncAction.setText("0");
                Object activity = null;
                Object source = this.context;
                // Only a ComponentActivity context yields a lifecycle owner. Otherwise null is
                // passed on to the click action.
                if (source instanceof ComponentActivity) {
                    activity = (ComponentActivity) source;
                }
                LifecycleCoroutineScope lifecycleOwner = activity != null ? LifecycleOwnerKt.getLifecycleScope((ComponentActivity) activity) : null;
                StarLikeView starLikeView = (StarLikeView) this.ioDispatcher;
                // ViewClickAction with variant 1 takes its default branch, so a click runs
                // StarLikeView.onLikeClick with this view and the scope, which may be null.
                ViewClickKt.onClick(                        likeSyncAction,
                    new ViewClickAction(                    likeSyncAction, lifecycleOwner, starLikeView, 1));
                return Unit.INSTANCE;
            }

            case 1:
                TextView likeTextView = (TextView) _argument;
                StarLikeView.styleTextView((StarLikeView) this.ioDispatcher, (Context) this.context, likeTextView);
                return Unit.INSTANCE;

            case 2:
                TextView markTextView = (TextView) _argument;
                LayoutHelper.updateMargins(markTextView, 0, 0, 0, AppCallbacks.resolveColor(markTextView, "$this$textView",    230), 7);
                markTextView.setPadding(DimenUtils.dp(16), DimenUtils.dp(8),
                    DimenUtils.dp(16), DimenUtils.dp(8)
                );

                markTextView.setTextSize(10.0f);
                markTextView.setTextColor(Color.WHITE);
                markTextView.setGravity(Gravity.CENTER);
                // Only the top slot gets a drawable; 0 in the other slots leaves them empty.
                markTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.txt_episode_history, 0, 0);

                markTextView.setText(R.string._history);

                // Variant 4 lands in default, so clicking the history label calls
                // StarLikeView.onShareClick with the clicked view.
                ViewClickKt.onClick(markTextView, new OverlayViewAction((Context) this.context, (StarLikeView) this.ioDispatcher, 4));
                return Unit.INSTANCE;




            case 3: {
                View starView = ((StarLikeView) this.ioDispatcher).getStarView();
                // A null argument here throws NullPointerException on unboxing.
                boolean isSelected = ((Boolean) _argument).booleanValue();

                // A false flag, or a true flag when the star is already selected, does nothing, so
                // repeated true values launch only one job and report only one event.
                if (isSelected && !starView.isSelected()) {
                    starView.setSelected(true);
                    Object activity = null;
                    Object source = this.context;
                    if (source instanceof ComponentActivity) {
                        activity = (ComponentActivity) source;
                    }

                    // The sync job starts only with a ComponentActivity context. The tracking
                    // event below fires either way.
                    if (activity != null) {
                        LifecycleCoroutineScope lifecycleOwner = LifecycleOwnerKt.getLifecycleScope((ComponentActivity) activity);
                        StarLikeView.LikeSyncAction action = new StarLikeView.LikeSyncAction((StarLikeView) this.ioDispatcher);
                        // The job runs on the IO dispatcher and is cancelled with the activity's
                        // lifecycle scope.
                        BuildersKt.launch(lifecycleOwner, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> action.execute(continuation));
                    }


                    EventType.COLLECTION.report(null);

                }

                return Unit.INSTANCE;
            }
            default:
                StarLikeView.onShareClick((Context) this.context, (StarLikeView) this.ioDispatcher, (View) _argument);
                return Unit.INSTANCE;
        }
    }

    /**
     * Same result as the first constructor; only the parameter order differs.
     */
    public OverlayViewAction(StarLikeView starLikeView, Context context, int i10) {
        this.zeroValue = i10;
        this.ioDispatcher = starLikeView;
        this.context = context;
    }
}
