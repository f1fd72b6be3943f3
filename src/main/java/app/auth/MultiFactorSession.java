/*
 * Parcelable record of a multi-factor session: an optional ID token and user, a pending credential
 * string, and separate lists of PhoneMultiFactorInfo and SessionCredential factors. create builds
 * one from a pending credential and a mixed factor list, while MultiFactorSessionCreator calls the
 * public constructor when unparceling. Fields are public and mutable, and only create checks its
 * inputs.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.ArrayList;
import java.util.List;

import auth.credential.AuthCredentialBaseParcelable;
import auth.credential.JsonAuthCredential;
import auth.credential.PhoneMultiFactorInfo;
import auth.credential.SessionCredential;

@SafeParcelable.Class(creator = "DefaultMultiFactorSessionCreator")
public final class MultiFactorSession extends AuthCredentialBaseParcelable {
    public static final Parcelable.Creator<MultiFactorSession> CREATOR = new MultiFactorSessionCreator();
    @SafeParcelable.Field(getter = "getIdToken", id = 1)
    @Nullable
    public String idToken;
    @SafeParcelable.Field(getter = "getFirebaseUser", id = 5)
    @Nullable
    public DefaultUser firebaseUser;
    @SafeParcelable.Field(getter = "getPendingCredential", id = 2)
    @Nullable
    public String pendingCredential;
    @SafeParcelable.Field(getter = "getPhoneMultiFactorInfoList", id = 3)
    @Nullable
    public List<PhoneMultiFactorInfo> phoneMultiFactorInfoList;
    @SafeParcelable.Field(getter = "getTotpMultiFactorInfoList", id = 4)
    @Nullable
    public List<SessionCredential> totpMultiFactorInfoList;

    private MultiFactorSession() {
    }

    /**
     * Checks the list for null before checking the string for emptiness. Each entry is sorted by
     * runtime type into one of two fresh lists, keeping input order. An entry of any other type
     * throws IllegalArgumentException naming its sign-in method, and the half-built session is
     * dropped. An empty list gives two empty lists, and idToken and firebaseUser stay null.
     */
    public static MultiFactorSession create(String str, List list) {
        Preconditions.checkNotNull(list);
        Preconditions.checkNotEmpty(str);
        MultiFactorSession multiFactorSession = new MultiFactorSession();
        multiFactorSession.phoneMultiFactorInfoList = new ArrayList();
        multiFactorSession.totpMultiFactorInfoList = new ArrayList();
        for (JsonAuthCredential jsonAuthCredential : (List<JsonAuthCredential>) list) {
            if (jsonAuthCredential instanceof PhoneMultiFactorInfo) {
                multiFactorSession.phoneMultiFactorInfoList.add((PhoneMultiFactorInfo) jsonAuthCredential);
            } else if (jsonAuthCredential instanceof SessionCredential) {
                multiFactorSession.totpMultiFactorInfoList.add((SessionCredential) jsonAuthCredential);
            } else {
                String signInMethod = jsonAuthCredential.getSignInMethod();
                // The extra 120 is only an initial capacity hint; StringBuilder grows as needed.
                StringBuilder sb = new StringBuilder(signInMethod.length() + 120);
                sb.append("MultiFactorInfo must be either PhoneMultiFactorInfo or TotpMultiFactorInfo. The factorId of this MultiFactorInfo: ");
                sb.append(signInMethod);
                throw new IllegalArgumentException(sb.toString());
            }
        }
        multiFactorSession.pendingCredential = str;
        return multiFactorSession;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Writes ids 1 to 5 as MultiFactorSessionCreator reads them; null fields are left out and
        // come back null.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.idToken, false);
        SafeParcelWriter.writeString(parcel, 2, this.pendingCredential, false);
        SafeParcelWriter.writeTypedList(parcel, 3, this.phoneMultiFactorInfoList, false);
        SafeParcelWriter.writeTypedList(parcel, 4, this.totpMultiFactorInfoList, false);
        SafeParcelWriter.writeParcelable(parcel, 5, this.firebaseUser, i, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    /**
     * Stores its arguments without checks, so values decoded from a parcel, nulls included, are
     * kept exactly as read.
     */
    @SafeParcelable.Constructor
    public MultiFactorSession(@SafeParcelable.Param(id = 1) String str, @SafeParcelable.Param(id = 2) String str2, @SafeParcelable.Param(id = 3) List<PhoneMultiFactorInfo> list, @SafeParcelable.Param(id = 4) List<SessionCredential> list2, @SafeParcelable.Param(id = 5) DefaultUser defaultUser) {
        this.idToken = str;
        this.pendingCredential = str2;
        this.phoneMultiFactorInfoList = list;
        this.totpMultiFactorInfoList = list2;
        this.firebaseUser = defaultUser;
    }
}
