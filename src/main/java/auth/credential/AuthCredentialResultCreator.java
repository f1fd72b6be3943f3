/*
 * Rebuilds a SessionCredential from a SafeParcel-encoded Parcel, reading field ids 1 to 4 in any
 * order. A field that never appears keeps its default: null for the strings and the nested object,
 * and 0 for the long. All four values then go to the SessionCredential constructor.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.firebase_auth_api.zzaja;

public final class AuthCredentialResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the Parcel position where this object's data ends, which bounds the loop below.
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        String providerId = null;
        String credentialTypeId = null;
        zzaja credentialData = null;
        long expiresInSeconds = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(readHeader);
            if (fieldId == 1) {
                providerId = SafeParcelReader.createString(parcel, readHeader);
            } else if (fieldId == 2) {
                credentialTypeId = SafeParcelReader.createString(parcel, readHeader);
            } else if (fieldId == 3) {
                expiresInSeconds = SafeParcelReader.readLong(parcel, readHeader);
            } else if (fieldId != 4) {
                // Unknown ids are skipped by their encoded size, so they do not stop the read.
                SafeParcelReader.skipUnknownField(parcel, readHeader);
            } else {
                credentialData = SafeParcelReader.createParcelable(parcel, readHeader, zzaja.CREATOR);
            }
        }
        // Throws unless reading stopped exactly at that end position.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new SessionCredential(providerId, credentialTypeId, expiresInSeconds, credentialData);
    }

    @Override
    public final Object[] newArray(int i) {
        return new SessionCredential[i];
    }
}
