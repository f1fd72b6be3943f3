/*
 * On task success, casts the result to AuthResultHolder, completes the held source with it and
 * then clears RankingPage state for the stored context.
 */
package app.auth;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Objects;

import auth.credential.AuthResultHolder;

public final class TaskSuccessListener implements OnSuccessListener {
    public final TaskCompletionSource completionSource;
    public final Context context;

    public TaskSuccessListener(RankingPage page, TaskCompletionSource source, Context context) {
        this.completionSource = source;
        this.context = context;
        Objects.requireNonNull(page);
    }

    @Override
    public final void onSuccess(Object o) {
        // A result of any other type throws ClassCastException here, before the source is set or
        // state is cleared.
        AuthResultHolder result = (AuthResultHolder) o;
        completionSource.setResult(result);
        RankingPage.clearState(context);
    }
}
