/*
 * Rebuilds an IdpTokenCredential from a SafeParcel-encoded Parcel, reading field ids 1 to 4 in any
 * order. Absent strings stay null and the long stays 0.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class TokenResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // End position of this object's data, which bounds the loop.
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        String idToken = null;
        String token = null;
        String secret = null;
        long expiresIn = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(readHeader);
            if (fieldId == 1) {
                idToken = SafeParcelReader.createString(parcel, readHeader);
            } else if (fieldId == 2) {
                token = SafeParcelReader.createString(parcel, readHeader);
            } else if (fieldId == 3) {
                expiresIn = SafeParcelReader.readLong(parcel, readHeader);
            } else if (fieldId != 4) {
                SafeParcelReader.skipUnknownField(parcel, readHeader);
            } else {
                secret = SafeParcelReader.createString(parcel, readHeader);
            }
        }
        // Throws unless reading stopped exactly at the end position.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // Argument order follows field ids, so expiresIn (id 3) comes before secret (id 4).
        return new IdpTokenCredential(idToken, token, expiresIn, secret);
    }

    @Override
    public final Object[] newArray(int i) {
        return new IdpTokenCredential[i];
    }
}
