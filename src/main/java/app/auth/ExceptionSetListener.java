/*
 * On a task failure, passes the exception to the held completion source and then clears
 * RankingPage state for the stored context.
 */
package app.auth;

import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Objects;

public final class ExceptionSetListener implements OnFailureListener {
    public final TaskCompletionSource completionSource;
    public final Context context;

    public ExceptionSetListener(RankingPage page, TaskCompletionSource source, Context context) {
        this.completionSource = source;
        this.context = context;
        // The page is only null-checked, not kept.
        Objects.requireNonNull(page);
    }

    @Override
    public final void onFailure(Exception exc) {
        completionSource.setException(exc);
        RankingPage.clearState(context);
    }
}
