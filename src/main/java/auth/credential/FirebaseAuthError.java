/*
 * Exception carrying a required error code alongside the message passed up to ServiceException.
 */
package auth.credential;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;

import util.ServiceException;

public class FirebaseAuthError extends ServiceException {
    public final String errorCode;

    public FirebaseAuthError(@NonNull String errorCode, @NonNull String errorMessage) {
        super(errorMessage);
        // Throws if the code is null or empty.
        this.errorCode = Preconditions.checkNotEmpty(errorCode);
    }
}
