/*
 * Callback set for phone verification. Subclasses must handle completion and failure, while the
 * code-sent callback does nothing by default and a timed-out auto-retrieval only logs an info
 * line.
 */
package auth.credential;

import androidx.annotation.NonNull;

import com.google.android.gms.common.logging.Logger;

import util.ServiceException;

public abstract class PhoneAuthCallbacks {
    /**
     * Logs under the tag "PhoneAuthProvider".
     */
    private static final Logger logger = new Logger("PhoneAuthProvider");

    public abstract void onVerificationCompleted(@NonNull OAuthCredentialImpl phoneAuthCredential);

    public abstract void onVerificationFailed(@NonNull ServiceException firebaseAuthException);

    public void onCodeSent(@NonNull String verificationId, @NonNull ForceResendingToken forceResendingToken) {
    }

    public void onCodeAutoRetrievalTimeOut(@NonNull String verificationId) {
        logger.i("Sms auto retrieval timed-out.");
    }
}
