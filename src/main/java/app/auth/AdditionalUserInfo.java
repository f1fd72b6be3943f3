/*
 * Holds the sign-in provider id, the raw user-info string and a new-user flag, and writes them as
 * a SafeParcelable under field ids 1, 2 and 3. AdditionalUserInfoCreator reads those ids back and
 * chooses between the two constructors, so the ids, the types and the null rule for the strings
 * must stay in step across both files.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@SafeParcelable.Class(creator = "DefaultAdditionalUserInfoCreator")
public final class AdditionalUserInfo implements SafeParcelable {
    public static final Parcelable.Creator<AdditionalUserInfo> CREATOR = new AdditionalUserInfoCreator();
    @Field(getter = "getProviderId", id = 1)
    public final String providerId;
    @Field(getter = "getRawUserInfo", id = 2)
    public final String rawUserInfo;
    @Field(getter = "isNewUser", id = 3)
    public final boolean isNewUser;

    /**
     * Leaves both strings null. Such an instance writes no fields 1 and 2, and the creator reads
     * it back through this constructor.
     */
    public AdditionalUserInfo(boolean isNewUser) {
        this.isNewUser = isNewUser;
        this.rawUserInfo = null;
        this.providerId = null;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // beginObjectHeader reserves the object's length slot and finishObjectHeader fills it in,
        // which lets the reader find where this object ends.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.providerId, false);
        SafeParcelWriter.writeString(parcel, 2, this.rawUserInfo, false);
        SafeParcelWriter.writeBoolean(parcel, 3, this.isNewUser);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    @Constructor
    public AdditionalUserInfo(@Param(id = 1) String providerId, @Param(id = 2) String rawUserInfo, @Param(id = 3) boolean isNewUser) {
        // Unlike the boolean-only constructor, both strings must be non-null and non-empty here,
        // and checkNotEmpty throws otherwise.
        Preconditions.checkNotEmpty(providerId);
        Preconditions.checkNotEmpty(rawUserInfo);
        this.providerId = providerId;
        this.rawUserInfo = rawUserInfo;
        UserInfoParser.parse(rawUserInfo);
        this.isNewUser = isNewUser;
    }
}
