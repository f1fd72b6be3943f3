/*
 * Subclass of FirebaseAuthError that passes its code and message straight to the parent
 * constructor.
 */
package auth.credential;

import androidx.annotation.NonNull;

public class AuthErrorExtra extends FirebaseAuthError {

    public AuthErrorExtra(@NonNull String errorCode, @NonNull String errorMessage) {
        super(errorCode, errorMessage);
    }
}
