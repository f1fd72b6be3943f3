package app.auth;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Objects;

/** Success listener that completes the pending task with the delivered token. */
public final class TokenSuccessListener implements OnSuccessListener {
    public final TaskCompletionSource completionSource;

    /**
     * verifier is only null-checked; it is not kept.
     */
    public TokenSuccessListener(DramaInfoConverter verifier, TaskCompletionSource completer) {
        this.completionSource = completer;
        Objects.requireNonNull(verifier);
    }

    /**
     * Completes the pending task with the response token.
     *
     * @param obj token
     */
    @Override
    public void onSuccess(Object obj) {
        // The delivered value must be a String, or this cast throws ClassCastException. It becomes
        // the reCAPTCHA Enterprise token of the result.
        String token = (String) obj;

        // Construct TokenResult
        TokenResultBuilder tokenResultBuilder = new TokenResultBuilder();
        tokenResultBuilder.recaptchaEnterpriseToken = token;
        TokenResult tokenResult = tokenResultBuilder.build();

        // Set TokenResult
        completionSource.setResult(tokenResult);
    }
}
