/*
 * Abstract credential whose subclasses supply a sign-in method name and a copy of themselves.
 */
package auth.credential;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public abstract class AuthCredential extends AbstractSafeParcelable {
    @NonNull
    public abstract AuthCredential copy();

    @NonNull
    public abstract String getSignInMethod();
}
