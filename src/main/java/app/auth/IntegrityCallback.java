/*
 * Acts as a Tasks completion listener for a Play Integrity token request and resolves a shared
 * TaskCompletionSource. A non-empty token goes into a TokenResultBuilder result; anything else
 * hands the same completion source to the verifier, so one of the two paths must complete it.
 */
package app.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.integrity.IntegrityTokenResponse;
import com.google.firebase.auth.FirebaseAuth;

public final class IntegrityCallback implements OnCompleteListener {
    public final FirebaseAuth auth;
    public final TaskCompletionSource completionSource;
    public final Activity activity;
    public final DramaInfoConverter verifier;

    public IntegrityCallback(
            DramaInfoConverter verifier,
            TaskCompletionSource completer,
            FirebaseAuth auth,
            ReCaptchaHandler rcHandler,
            Activity activity) {
        this.verifier = verifier;
        this.completionSource = completer;
        this.auth = auth;
        this.activity = activity;
    }

    /**
     * Completes the pending task with the Play Integrity token, or falls back to reCAPTCHA.
     *
     * @param task containing the integrityToken or an exception
     */
    @Override
    public void onComplete(Task task) {
        // All three checks are needed: a failed task, a null result and an empty token string each
        // take the fallback branch.
        if (task.isSuccessful()
                && task.getResult() != null
                && !TextUtils.isEmpty(((IntegrityTokenResponse) task.getResult()).token())) {
            TokenResultBuilder tokenResultBuilder = new TokenResultBuilder();
            tokenResultBuilder.playIntegrityToken =
                    ((IntegrityTokenResponse) task.getResult()).token();
            completionSource.setResult(tokenResultBuilder.build());
        } else {
            // The exception message, or an empty string when the task holds no exception, is
            // passed to a_2.g before the verifier's verify receives the same auth, activity and
            // completion source.
            com.bytedance.vcloud.cacheModule.a_2.g(
                    "Play Integrity Token fetch failed, falling back to Recaptcha",
                    task.getException() == null ? "" : task.getException().getMessage(),
                    "b0");
            verifier.verify(auth, activity, completionSource);
        }
    }
}
