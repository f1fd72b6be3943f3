/*
 * Rebuilds an EmailCredential from a SafeParcel-encoded Parcel by reading field ids 2 to 5, two
 * strings then two booleans, in any order. Fields that are absent stay null or false, and the four
 * values go to the EmailCredential constructor in id order.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class EmailCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // End position of this object's data; the loop reads field headers until it is reached.
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        String email = null;
        String password = null;
        boolean passwordProvided = false;
        boolean emailLinkSignIn = false;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(readHeader);
            if (fieldId == 2) {
                email = SafeParcelReader.createString(parcel, readHeader);
            } else if (fieldId == 3) {
                password = SafeParcelReader.createString(parcel, readHeader);
            } else if (fieldId == 4) {
                passwordProvided = SafeParcelReader.readBoolean(parcel, readHeader);
            } else if (fieldId != 5) {
                SafeParcelReader.skipUnknownField(parcel, readHeader);
            } else {
                emailLinkSignIn = SafeParcelReader.readBoolean(parcel, readHeader);
            }
        }
        // Throws unless reading stopped exactly at the end position.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new EmailCredential(email, password, passwordProvided, emailLinkSignIn);
    }

    @Override
    public final Object[] newArray(int i) {
        return new EmailCredential[i];
    }
}
