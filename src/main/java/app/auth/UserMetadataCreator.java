/*
 * Rebuilds UserMetadata from a safe parcel by reading tagged fields until the object's end
 * position is reached.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class UserMetadataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int header = SafeParcelReader.validateObjectHeader(parcel);
        long creationTimestamp = 0;
        long lastSignInTimestamp = 0;
        // Fields may arrive in any order; id 1 sets the last sign-in time, id 2 the creation time,
        // and other ids are skipped. A missing field stays 0.
        while (parcel.dataPosition() < header) {
            int fieldHeader = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(fieldHeader);
            if (fieldId == 1) {
                lastSignInTimestamp = SafeParcelReader.readLong(parcel, fieldHeader);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, fieldHeader);
            } else {
                creationTimestamp = SafeParcelReader.readLong(parcel, fieldHeader);
            }
        }
        // Checks that reading stopped exactly at the object's end before the object is built.
        SafeParcelReader.ensureAtEnd(parcel, header);
        return new UserMetadata(lastSignInTimestamp, creationTimestamp);
    }

    @Override
    public final Object[] newArray(int i) {
        return new UserMetadata[i];
    }
}
