/*
 * Non-final FirebaseAuthError subclass that forwards its code and message unchanged to the parent
 * constructor.
 */
package auth.credential;

import androidx.annotation.NonNull;

public class AuthErrorWithMessage extends FirebaseAuthError {

    public AuthErrorWithMessage(@NonNull String errorCode, @NonNull String errorMessage) {
        super(errorCode, errorMessage);
    }
}
