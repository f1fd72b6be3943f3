/*
 * Handles failure to get a reCAPTCHA Enterprise token by logging it, then either handing every
 * stored argument to owner.useFallback or completing the source at once with a TokenResult from
 * AttestationResultBuilder. The constructor only copies its arguments and rejects a null owner.
 */
package app.auth;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Objects;

public final class RecaptchaFallbackListener implements OnFailureListener {
    public final FirebaseAuth auth;
    public final String siteKey;
    public final Activity activity;
    public final boolean forceRefresh;
    public final boolean allowFallback;
    public final ReCaptchaHandler callback;
    public final TaskCompletionSource completionSource;
    public final DramaInfoConverter owner;

    public RecaptchaFallbackListener(DramaInfoConverter dramaInfoConverter, FirebaseAuth firebaseAuth, String siteKey, Activity activity, boolean forceRefresh, boolean allowFallback, ReCaptchaHandler handler, TaskCompletionSource taskCompletionSource) {
        this.auth = firebaseAuth;
        this.siteKey = siteKey;
        this.activity = activity;
        this.forceRefresh = forceRefresh;
        this.allowFallback = allowFallback;
        this.callback = handler;
        this.completionSource = taskCompletionSource;
        Objects.requireNonNull(dramaInfoConverter);
        this.owner = dramaInfoConverter;
    }

    @Override
    public final void onFailure(@NonNull Exception e) {
        DramaInfoConverter converter = DramaInfoConverter.instance;
        Log.e("b0", "Failed to get reCAPTCHA enterprise token: " + e.getMessage() + "\n\n Using fallback methods.");
        // The fallback runs only when auth.o() is non-null and its c() returns true; o() is called
        // once per check. In that case useFallback receives the completion source and this method
        // sets no result itself.
        if (this.auth.o() != null && this.auth.o().c()) {
            ReCaptchaHandler handler = this.callback;
            TaskCompletionSource completionSource = this.completionSource;
            owner.useFallback(this.auth, this.siteKey, this.activity, this.forceRefresh, this.allowFallback, handler, completionSource);
            return;
        }
        // Otherwise the source is completed as a success, not a failure, so callers waiting on it
        // get a result although no enterprise token was obtained.
        TokenResult tokenResult = new AttestationResultBuilder().build();
        this.completionSource.setResult(tokenResult);
    }
}
