/*
 * Rebuilds an ActionCodeSettings object from a SafeParcel-encoded Parcel, reading field ids 1 to
 * 11 in any order. Eight are strings, ids 5 and 7 are booleans and id 9 is an int. Each local
 * starts at its type's default (null, false or 0), so any field absent from the parcel reaches the
 * constructor with that value. The values are passed to the ActionCodeSettings constructor in
 * field id order.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class UserProfileCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // End position of this object's data; reading continues until the Parcel reaches it.
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        String email = null;
        String displayName = null;
        String photoUrl = null;
        String audience = null;
        boolean validEmail = false;
        String formattedPhoneNumber = null;
        boolean isAnonymous = false;
        String audienceForEmailSignIn = null;
        int age = 0;
        String tenantId = null;
        String authorizedDomains = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 1:
                    email = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 2:
                    displayName = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 3:
                    photoUrl = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 4:
                    audience = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 5:
                    validEmail = SafeParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 6:
                    formattedPhoneNumber = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 7:
                    isAnonymous = SafeParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 8:
                    audienceForEmailSignIn = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 9:
                    // The only int field; a parcel without id 9 leaves it at 0.
                    age = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 10:
                    tenantId = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 11:
                    authorizedDomains = SafeParcelReader.createString(parcel, readHeader);
                    break;
                default:
                    // Ids outside 1 to 11 are skipped by their encoded size, so the read keeps
                    // going.
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // Throws unless reading stopped exactly at the end position.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // Arguments follow field ids 1 to 11 in order, with the two booleans in fifth and seventh
        // place.
        return new ActionCodeSettings(email, displayName, photoUrl, audience, validEmail, formattedPhoneNumber, isAnonymous, audienceForEmailSignIn, age, tenantId, authorizedDomains);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ActionCodeSettings[i];
    }
}
