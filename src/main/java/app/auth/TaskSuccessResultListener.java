/*
 * Behaves the same as TaskSuccessListener: a successful AuthResultHolder result completes the held
 * source, after which RankingPage state for the stored context is cleared.
 */
package app.auth;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Objects;

import auth.credential.AuthResultHolder;

public final class TaskSuccessResultListener implements OnSuccessListener {
    public final TaskCompletionSource completionSource;
    public final Context context;

    public TaskSuccessResultListener(RankingPage page, TaskCompletionSource source, Context context) {
        this.completionSource = source;
        this.context = context;
        // The page argument is checked for null and then dropped.
        Objects.requireNonNull(page);
    }

    @Override
    public final void onSuccess(Object obj) {
        // A non-AuthResultHolder result throws ClassCastException, leaving the source unset.
        AuthResultHolder result = (AuthResultHolder) obj;
        completionSource.setResult(result);
        RankingPage.clearState(context);
    }
}
