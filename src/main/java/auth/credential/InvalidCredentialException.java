/*
 * Final FirebaseAuthError subclass that passes its code and message unchanged to the parent
 * constructor.
 */
package auth.credential;

import androidx.annotation.NonNull;

public final class InvalidCredentialException extends FirebaseAuthError {

    public InvalidCredentialException(@NonNull String errorCode, @NonNull String errorMessage) {
        super(errorCode, errorMessage);
    }
}
