/*
 * Rebuilds a MultiFactorInfoList from a SafeParcel-encoded Parcel, where field 1 is the
 * PhoneMultiFactorInfo list and field 2 the SessionCredential list.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

import auth.credential.PhoneMultiFactorInfo;
import auth.credential.SessionCredential;

public final class MultiFactorInfoListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList arrayList = null;
        ArrayList arrayList2 = null;
        // The object header gives the end offset, and fields may arrive in any order. Unknown ids
        // are skipped, so parcels with extra fields stay readable, and a field that never appears
        // leaves its list null.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(readHeader);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                } else {
                    arrayList2 = SafeParcelReader.createTypedList(parcel, readHeader, SessionCredential.CREATOR);
                }
            } else {
                arrayList = SafeParcelReader.createTypedList(parcel, readHeader, PhoneMultiFactorInfo.CREATOR);
            }
        }
        // Throws unless reading stopped exactly at the recorded end of the object.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new MultiFactorInfoList(arrayList, arrayList2);
    }

    @Override
    public final Object[] newArray(int i) {
        return new MultiFactorInfoList[i];
    }
}
