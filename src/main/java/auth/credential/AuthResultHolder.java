/*
 * Parcelable view of an auth result that exposes additional user info, a credential and a user,
 * any of which may be null.
 */
package auth.credential;

import androidx.annotation.Nullable;

import app.auth.AdditionalUserInfo;
import app.auth.DefaultUser;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public interface AuthResultHolder extends SafeParcelable {

    @Nullable
    AdditionalUserInfo getAdditionalUserInfo();

    @Nullable
    AuthResultCredential getCredential();

    @Nullable
    DefaultUser getUser();
}
