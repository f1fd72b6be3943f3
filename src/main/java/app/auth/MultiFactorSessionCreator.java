/*
 * Decodes a MultiFactorSession from a Parcel. It reads SafeParcel fields until the object's end
 * offset, maps ids 1 to 5 onto the ID token, the pending credential, the two factor lists and the
 * user, and passes them to the public constructor, which keeps absent fields as null without
 * validation.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

import auth.credential.PhoneMultiFactorInfo;
import auth.credential.SessionCredential;

public final class MultiFactorSessionCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        String str2 = null;
        ArrayList arrayList = null;
        ArrayList arrayList2 = null;
        DefaultUser defaultUser = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(readHeader);
            if (fieldId == 1) {
                str = SafeParcelReader.createString(parcel, readHeader);
            } else if (fieldId == 2) {
                str2 = SafeParcelReader.createString(parcel, readHeader);
            } else if (fieldId == 3) {
                arrayList = SafeParcelReader.createTypedList(parcel, readHeader, PhoneMultiFactorInfo.CREATOR);
            } else if (fieldId == 4) {
                arrayList2 = SafeParcelReader.createTypedList(parcel, readHeader, SessionCredential.CREATOR);
            } else if (fieldId != 5) {
                SafeParcelReader.skipUnknownField(parcel, readHeader);
            } else {
                defaultUser = SafeParcelReader.createParcelable(parcel, readHeader, DefaultUser.CREATOR);
            }
        }
        // Throws unless reading ended exactly at the header's recorded end.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new MultiFactorSession(str, str2, arrayList, arrayList2, defaultUser);
    }

    @Override
    public final Object[] newArray(int i) {
        return new MultiFactorSession[i];
    }
}
