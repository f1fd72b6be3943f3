/*
 * Turns the outcome of a task that yields a RecaptchaTasksClient into a follow-up task: it runs
 * the stored action on success, swallows config-fetch failures and passes other failures on.
 */
package app.auth;

import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;

import java.util.Objects;

public final class RecaptchaExecuteContinuation implements Continuation {
    public final RecaptchaAction action;

    public RecaptchaExecuteContinuation(RecaptchaExecutor executor, RecaptchaAction recaptchaAction) {
        this.action = recaptchaAction;
        Objects.requireNonNull(executor);
    }

    @Override
    public final Object then(Task task) throws Exception {
        if (task.isSuccessful()) {
            // On success the result is the client, and the returned task is the one executeTask
            // starts for the stored action.
            return ((RecaptchaTasksClient) task.getResult()).executeTask(action);
        }
        Exception exc = Preconditions.checkNotNull(task.getException());
        // Config errors are logged at INFO level (4) and turned into a task already completed with
        // an empty string, so the chain continues instead of failing.
        if (exc instanceof RecaptchaConfigException) {
            if (Log.isLoggable("RecaptchaHandler", 4)) {
                Log.i("RecaptchaHandler", "Ignoring error related to fetching recaptcha config - ".concat(String.valueOf(exc.getMessage())));
            }
            return Tasks.forResult("");
        }
        return Tasks.forException(exc);
    }
}
