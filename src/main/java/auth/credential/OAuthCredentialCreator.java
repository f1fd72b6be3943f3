/*
 * Decodes a SafeParcel into an OAuthCredentialImpl. It reads string fields 1, 2, 4 and 6 and
 * boolean field 5, and passes them to the constructor in the id order 1, 2, 4, 5, 6.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class OAuthCredentialCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        String str2 = null;
        String str3 = null;
        String str4 = null;
        // Fields missing from the parcel keep these defaults: null for the strings and false for
        // the flag.
        boolean z = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                str = SafeParcelReader.createString(parcel, header);
            } else if (fieldId == 2) {
                str2 = SafeParcelReader.createString(parcel, header);
            } else if (fieldId == 4) {
                str3 = SafeParcelReader.createString(parcel, header);
            } else if (fieldId == 5) {
                z = SafeParcelReader.readBoolean(parcel, header);
            } else if (fieldId != 6) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                str4 = SafeParcelReader.createString(parcel, header);
            }
        }
        // Throws if the read position does not end exactly at the offset given by the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new OAuthCredentialImpl(str, str2, str3, z, str4);
    }

    public final Object[] newArray(int i) {
        // Used when Parcelable arrays are created; all the returned slots are null.
        return new OAuthCredentialImpl[i];
    }
}
