/*
 * Parcelable snapshot of what resolving a multi-factor sign-in needs: the phone and
 * SessionCredential factor lists, a MultiFactorSession, the Firebase app name, and an optional
 * OAuth credential and user for reauthentication. MultiFactorResolverStateCreator reads it back by
 * the same field ids that writeToParcel writes, so the two must change together.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.List;

import auth.credential.AuthBaseParcelable;
import auth.credential.OAuthCredential2;
import auth.credential.PhoneMultiFactorInfo;
import auth.credential.SessionCredential;

@SafeParcelable.Class(creator = "DefaultMultiFactorResolverCreator")
public final class MultiFactorResolverState extends AuthBaseParcelable {
    public static final Parcelable.Creator<MultiFactorResolverState> CREATOR = new MultiFactorResolverStateCreator();
    @SafeParcelable.Field(getter = "getFirebaseAppName", id = 3)
    public final String firebaseAppName;
    @SafeParcelable.Field(getter = "getDefaultOAuthCredential", id = 4)
    public final OAuthCredential2 defaultOAuthCredential;
    @SafeParcelable.Field(getter = "getReauthUser", id = 5)
    public final DefaultUser reauthUser;
    @SafeParcelable.Field(getter = "getPhoneMultiFactorInfoList", id = 1)
    public final List<PhoneMultiFactorInfo> phoneMultiFactorInfoList;
    @SafeParcelable.Field(getter = "getSession", id = 2)
    public final MultiFactorSession session;
    @SafeParcelable.Field(getter = "getTotpMultiFactorInfoList", id = 6)
    public final List<SessionCredential> totpMultiFactorInfoList;

    /**
     * Rejects null lists, a null session and a null or empty app name, so a parcel missing any of
     * those fails when read back; the credential and the user may be null.
     */
    @SafeParcelable.Constructor
    public MultiFactorResolverState(@SafeParcelable.Param(id = 1) List<PhoneMultiFactorInfo> list, @SafeParcelable.Param(id = 2) MultiFactorSession multiFactorSession, @SafeParcelable.Param(id = 3) String str, @SafeParcelable.Param(id = 4) @Nullable OAuthCredential2 oAuthCredential2, @SafeParcelable.Param(id = 5) @Nullable DefaultUser defaultUser, @SafeParcelable.Param(id = 6) List<SessionCredential> list2) {
        this.phoneMultiFactorInfoList = Preconditions.checkNotNull(list);
        this.session = Preconditions.checkNotNull(multiFactorSession);
        this.firebaseAppName = Preconditions.checkNotEmpty(str);
        this.defaultOAuthCredential = oAuthCredential2;
        this.reauthUser = defaultUser;
        this.totpMultiFactorInfoList = Preconditions.checkNotNull(list2);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // Fields are identified on read by id, not by write order. Passing false for writeNull
        // leaves a null value out of the parcel entirely, so the reader treats the field as absent
        // and keeps null; the flags value is handed on to nested parcelables.
        SafeParcelWriter.writeTypedList(parcel, 1, this.phoneMultiFactorInfoList, false);
        SafeParcelWriter.writeParcelable(parcel, 2, this.session, i, false);
        SafeParcelWriter.writeString(parcel, 3, this.firebaseAppName, false);
        SafeParcelWriter.writeParcelable(parcel, 4, this.defaultOAuthCredential, i, false);
        SafeParcelWriter.writeParcelable(parcel, 5, this.reauthUser, i, false);
        SafeParcelWriter.writeTypedList(parcel, 6, this.totpMultiFactorInfoList, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
