/*
 * Checks that the string is non-empty and the credential non-null, then keeps neither; everything
 * else comes from CredentialBase.
 */
package app.auth;

import com.google.android.gms.common.internal.Preconditions;

import auth.credential.CredentialBase;
import auth.credential.JsonAuthCredential;

public final class ProviderCredential extends CredentialBase {

    public ProviderCredential(String value, JsonAuthCredential credential) {
        Preconditions.checkNotEmpty(value);
        Preconditions.checkNotNull(credential);
    }
}
