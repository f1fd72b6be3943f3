/*
 * Rebuilds an OAuthCredential2 from a SafeParcel-encoded Parcel, reading field ids 1 to 7 in any
 * order into locals that start as null. Fields the writer left out, such as null values, stay
 * null. All seven values reach the OAuthCredential2 constructor in id order, where the provider is
 * transformed.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.firebase_auth_api.zzajc;

public final class OAuthCredentialCreator2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // End position of this object's data, which bounds the loop.
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        String providerId = null;
        String idToken = null;
        String accessToken = null;
        zzajc credential = null;
        String pendingToken = null;
        String secret = null;
        String rawNonce = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 1:
                    providerId = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 2:
                    idToken = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 3:
                    accessToken = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 4:
                    // Field 4 is a nested parcelable rebuilt through zzajc's own CREATOR.
                    credential = SafeParcelReader.createParcelable(parcel, readHeader, zzajc.CREATOR);
                    break;
                case 5:
                    pendingToken = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 6:
                    secret = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 7:
                    rawNonce = SafeParcelReader.createString(parcel, readHeader);
                    break;
                default:
                    // Other ids are skipped by their encoded size rather than failing the read.
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // Throws unless reading stopped exactly at the end position.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // Argument order follows field ids 1 to 7.
        return new OAuthCredential2(providerId, idToken, accessToken, credential, pendingToken, secret, rawNonce);
    }

    @Override
    public final Object[] newArray(int i) {
        return new OAuthCredential2[i];
    }
}
