/*
 * Rebuilds an AdditionalUserInfo from a parcel written by its writeToParcel, collecting fields 1
 * to 3 into locals before constructing the object.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AdditionalUserInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the parcel position where this object's data ends, read from the header the
        // writer reserved.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String providerId = null;
        boolean isNewUser = false;
        String rawUserInfo = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            // Fields can arrive in any order; a repeated id overwrites the earlier value, and an
            // absent field 3 leaves isNewUser false.
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        // Unknown ids are skipped by their stored size, so fields added by a newer
                        // writer do not break the read.
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        isNewUser = SafeParcelReader.readBoolean(parcel, header);
                    }
                } else {
                    rawUserInfo = SafeParcelReader.createString(parcel, header);
                }
            } else {
                providerId = SafeParcelReader.createString(parcel, header);
            }
        }
        // Throws if reading did not stop exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // With neither string written, the parcel came from the boolean-only constructor. One
        // missing string alone leaves it null, which the checked constructor rejects.
        return providerId == null && rawUserInfo == null ? new AdditionalUserInfo(isNewUser)
                : new AdditionalUserInfo(providerId, rawUserInfo, isNewUser);
    }

    @Override
    public final Object[] newArray(int i) {
        return new AdditionalUserInfo[i];
    }
}
