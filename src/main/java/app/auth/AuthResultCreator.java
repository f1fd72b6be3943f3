/*
 * Reads a SignInResult back from a parcel: field 1 is the user, field 2 the additional user info
 * and field 3 the credential, each decoded by that type's own CREATOR. Any field not present stays
 * null and is passed to the SignInResult constructor as null.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import auth.credential.OAuthCredential2;

public final class AuthResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        DefaultUser defaultUser = null;
        AdditionalUserInfo additionalUserInfo = null;
        OAuthCredential2 credential = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        credential = SafeParcelReader.createParcelable(parcel, header, OAuthCredential2.CREATOR);
                    }
                } else {
                    // Delegates to AdditionalUserInfoCreator, so the nested object's own header
                    // and field rules apply inside this one.
                    additionalUserInfo = SafeParcelReader.createParcelable(parcel, header, AdditionalUserInfo.CREATOR);
                }
            } else {
                defaultUser = SafeParcelReader.createParcelable(parcel, header, DefaultUser.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInResult(defaultUser, additionalUserInfo, credential);
    }

    @Override
    public final Object[] newArray(int i) {
        // Typed as SignInResult so arrays read from a parcel have the element type of the objects
        // this creator builds.
        return new SignInResult[i];
    }
}
