/*
 * Completes a TaskCompletionSource with an AttestationResultValue when a token request succeeds,
 * carrying the returned string as the reCAPTCHA v2 token and leaving the other two tokens null.
 */
package app.auth;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Objects;

public final class AttestationSuccessListener implements OnSuccessListener {
    public final TaskCompletionSource completionSource;

    public AttestationSuccessListener(DramaInfoConverter recaptchaRequester, TaskCompletionSource taskCompletionSource) {
        this.completionSource = taskCompletionSource;
        // The requester is only checked for null and is not kept; a null one throws here.
        Objects.requireNonNull(recaptchaRequester);
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        AttestationResultBuilder attestationResultBuilder = new AttestationResultBuilder();
        attestationResultBuilder.recaptchaV2Token = (String) obj;
        AttestationResultValue build = attestationResultBuilder.build();
        this.completionSource.setResult(build);
    }
}
