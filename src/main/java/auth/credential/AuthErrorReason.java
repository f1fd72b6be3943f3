/*
 * Final FirebaseAuthError subclass whose constructor hands the code and message unchanged to the
 * parent.
 */
package auth.credential;

import androidx.annotation.NonNull;

public final class AuthErrorReason extends FirebaseAuthError {

    public AuthErrorReason(@NonNull String errorCode, @NonNull String errorMessage) {
        super(errorCode, errorMessage);
    }
}
