/*
 * Rebuilds a PasskeyInfo from a Parcel written by PasskeyInfo.writeToParcel, matching each field
 * by its id rather than by its position.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class PasskeyInfoCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        String credentialId = null;
        String name = null;
        String displayName = null;
        // Returns the end offset of this object's data; the loop reads field headers until the
        // position reaches it.
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < validateObjectHeader) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                credentialId = SafeParcelReader.createString(parcel, header);
            } else if (fieldId == 2) {
                name = SafeParcelReader.createString(parcel, header);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                displayName = SafeParcelReader.createString(parcel, header);
            }
        }
        // Throws if reading stopped anywhere other than the end of the object.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new PasskeyInfo(credentialId, name, displayName);
    }

    public final Object[] newArray(int i) {
        return new PasskeyInfo[i];
    }
}
