/*
 * AuthEvent that wraps one required OAuthCredentialImpl.
 */
package auth.credential;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;

public class PhoneVerificationCompleted extends AuthEvent {
    public final OAuthCredentialImpl phoneAuthCredential;

    public PhoneVerificationCompleted(@NonNull OAuthCredentialImpl phoneAuthCredential) {
        // Throws on null before the assignment, so the field is never null after construction.
        Preconditions.checkNotNull(phoneAuthCredential);
        this.phoneAuthCredential = phoneAuthCredential;
    }
}
