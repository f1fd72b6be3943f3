/*
 * AuthCredential holding a single non-empty access token. It reports the fixed sign-in method
 * "facebook.com" and is written to a Parcel as one string field.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@SafeParcelable.Class(creator = "FacebookAuthCredentialCreator")
public class FacebookAuthCredential extends AuthCredential {

    @NonNull
    public static final Parcelable.Creator<FacebookAuthCredential> CREATOR = new FacebookAuthCredentialCreator();
    @SafeParcelable.Field(id = 1, getter = "getAccessToken")
    public final String accessToken;

    @SafeParcelable.Constructor
    public FacebookAuthCredential(@SafeParcelable.Param(id = 1) String accessToken) {
        // Throws on a null or empty token, so the field is never empty once constructed.
        this.accessToken = Preconditions.checkNotEmpty(accessToken);
    }

    @Override
    @NonNull
    public final String getSignInMethod() {
        return "facebook.com";
    }

    @Override
    @NonNull
    public final AuthCredential copy() {
        // Builds a new instance around the same token string, which passes the same non-empty
        // check again.
        return new FacebookAuthCredential(this.accessToken);
    }

    @Override
    public final void writeToParcel(@NonNull Parcel parcel, int i) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // Field id 1 matches the id declared on the field and on the constructor parameter.
        SafeParcelWriter.writeString(parcel, 1, this.accessToken, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
