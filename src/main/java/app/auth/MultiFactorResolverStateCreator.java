/*
 * Decodes a MultiFactorResolverState from a Parcel by walking SafeParcel fields up to the end
 * offset in the object header and switching on each field id. Every value starts as null and is
 * filled only if its field is present; then all six go to the MultiFactorResolverState
 * constructor, which does the validation.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

import auth.credential.OAuthCredential2;
import auth.credential.PhoneMultiFactorInfo;
import auth.credential.SessionCredential;

public final class MultiFactorResolverStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        ArrayList arrayList = null;
        MultiFactorSession multiFactorSession = null;
        OAuthCredential2 oAuthCredential2 = null;
        DefaultUser defaultUser = null;
        ArrayList arrayList2 = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            // Ids 1 to 6 match writeToParcel in MultiFactorResolverState, and any other id is
            // skipped by its encoded length. If an id repeats, the later value replaces the
            // earlier one.
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 1:
                    arrayList = SafeParcelReader.createTypedList(parcel, readHeader, PhoneMultiFactorInfo.CREATOR);
                    break;
                case 2:
                    multiFactorSession = SafeParcelReader.createParcelable(parcel, readHeader, MultiFactorSession.CREATOR);
                    break;
                case 3:
                    str = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 4:
                    oAuthCredential2 = SafeParcelReader.createParcelable(parcel, readHeader, OAuthCredential2.CREATOR);
                    break;
                case 5:
                    defaultUser = SafeParcelReader.createParcelable(parcel, readHeader, DefaultUser.CREATOR);
                    break;
                case 6:
                    arrayList2 = SafeParcelReader.createTypedList(parcel, readHeader, SessionCredential.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // Example: a parcel holding only fields 1, 2, 3 and 6 yields a null credential and a null
        // user, which the constructor accepts; a parcel lacking field 3 fails the constructor's
        // non-empty check on the app name.
        return new MultiFactorResolverState(arrayList, multiFactorSession, str, oAuthCredential2, defaultUser, arrayList2);
    }

    @Override
    public final Object[] newArray(int i) {
        return new MultiFactorResolverState[i];
    }
}
