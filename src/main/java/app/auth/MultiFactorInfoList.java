/*
 * Parcelable holder for two lists of second factors, one of phone-type and one of TOTP-type
 * credentials. Its constructor, shared by direct callers and the parcel creator, replaces a null
 * list with an empty one, so both fields are never null and consumers can iterate them without
 * checks. writeToParcel stores the lists under ids 1 and 2, matching the constructor parameters.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import auth.credential.IdpTokenCredential;
import auth.credential.SessionCredential;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for the phone and TOTP multi-factor info lists.
 */
@SafeParcelable.Class(creator = "MultiFactorInfoListCreator")
public final class MultiFactorInfoList extends AbstractSafeParcelable {
    public static final Parcelable.Creator<MultiFactorInfoList> CREATOR =
            new MultiFactorInfoListCreator();

    @SafeParcelable.Field(getter = "getPhoneMultiFactorInfoList", id = 1)
    public final List<IdpTokenCredential> phoneMultiFactorInfoList;

    @SafeParcelable.Field(getter = "getTotpMultiFactorInfoList", id = 2)
    public final List<SessionCredential>
            totpMultiFactorInfoList;

    @SafeParcelable.Constructor
    public MultiFactorInfoList(
            @SafeParcelable.Param(id = 1) List<IdpTokenCredential>
                    phoneMultiFactorInfoList,
            @SafeParcelable.Param(id = 2) List<SessionCredential>
                    totpMultiFactorInfoList) {
        // Non-null lists are stored as passed, not copied, so later changes by the caller to those
        // lists show through this object.
        this.phoneMultiFactorInfoList =
                phoneMultiFactorInfoList == null
                        ? new ArrayList<>()
                        : phoneMultiFactorInfoList;
        this.totpMultiFactorInfoList =
                totpMultiFactorInfoList == null ? new ArrayList<>() : totpMultiFactorInfoList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int size = SafeParcelWriter.beginObjectHeader(dest);
        // Field ids here must stay in step with the @SafeParcelable.Param ids on the constructor,
        // or the creator will put lists in the wrong field.
        SafeParcelWriter.writeTypedList(dest, 1, phoneMultiFactorInfoList, false);
        SafeParcelWriter.writeTypedList(dest, 2, totpMultiFactorInfoList, false);
        SafeParcelWriter.finishObjectHeader(dest, size);
    }
}
