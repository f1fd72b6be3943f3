/*
 * Credential subtype that exposes an access token and an ID token, either of which may be null.
 */
package auth.credential;

import androidx.annotation.Nullable;

public abstract class OAuthCredential extends AuthCredential {
    @Nullable
    public abstract String getAccessToken();

    @Nullable
    public abstract String getIdToken();
}
