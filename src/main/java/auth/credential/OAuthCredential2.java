/*
 * OAuth-style credential holding a provider and up to six optional values: an id token, an access
 * token, a nested zzajc object, a pending token, a secret and a raw nonce. The constructor stores
 * each value as given except the provider, which first goes through zzac.zzb. writeToParcel emits
 * fields 1 to 7 with the same ids the constructor parameters declare, and OAuthCredentialCreator2
 * reads them back into this constructor, so the ids must stay aligned in all three places.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.internal.firebase_auth_api.zzac;
import com.google.android.gms.internal.firebase_auth_api.zzajc;

@SafeParcelable.Class(creator = "DefaultOAuthCredentialCreator")
public final class OAuthCredential2 extends OAuthCredential {
    public static final Parcelable.Creator<OAuthCredential2> CREATOR = new OAuthCredentialCreator2();
    @Nullable
    @SafeParcelable.Field(id = 2, getter = "getIdToken")
    public final String idToken;
    @Nullable
    @SafeParcelable.Field(id = 3, getter = "getAccessToken")
    public final String accessToken;
    @Nullable
    @SafeParcelable.Field(id = 4, getter = "getWebSignInCredential")
    public final zzajc webSignInCredential;
    @Nullable
    @SafeParcelable.Field(id = 5, getter = "getPendingToken")
    public final String pendingToken;
    @Nullable
    @SafeParcelable.Field(id = 6, getter = "getSecret")
    public final String secret;
    @Nullable
    @SafeParcelable.Field(id = 7, getter = "getRawNonce")
    public final String rawNonce;
    @SafeParcelable.Field(id = 1, getter = "getProvider")
    public final String provider;

    @SafeParcelable.Constructor
    public OAuthCredential2(@Nullable @SafeParcelable.Param(id = 1) String provider, @Nullable @SafeParcelable.Param(id = 2) String idToken, @Nullable @SafeParcelable.Param(id = 3) String accessToken, @Nullable @SafeParcelable.Param(id = 4) zzajc zzajc, @Nullable @SafeParcelable.Param(id = 5) String pendingToken, @Nullable @SafeParcelable.Param(id = 6) String secret, @Nullable @SafeParcelable.Param(id = 7) String rawNonce) {
        // Only the provider is transformed on the way in, and getSignInMethod returns this
        // transformed value rather than the raw argument.
        this.provider = zzac.zzb(provider);
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.webSignInCredential = zzajc;
        this.pendingToken = pendingToken;
        this.secret = secret;
        this.rawNonce = rawNonce;
    }

    public static OAuthCredential2 fromWebSignInCredential(zzajc zzajc) {
        // Throws with this message on a null argument, before anything is built.
        Preconditions.checkNotNull(zzajc, "Must specify a non-null webSignInCredential");
        // Wraps only the nested object; the other six constructor arguments are null.
        return new OAuthCredential2(null, null, null, zzajc, null, null, null);
    }

    @Override
    public final String getSignInMethod() {
        return this.provider;
    }

    @Override
    public final AuthCredential copy() {
        // Passes the same field references to a new instance, so the provider runs through
        // zzac.zzb again.
        return new OAuthCredential2(this.provider, this.idToken, this.accessToken, this.webSignInCredential, this.pendingToken, this.secret, this.rawNonce);
    }

    @Override
    @Nullable
    public final String getIdToken() {
        return this.idToken;
    }

    @Override
    @Nullable
    public final String getAccessToken() {
        return this.accessToken;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // Passing false means a null value writes no field at all, so the creator leaves that
        // value at its null default.
        SafeParcelWriter.writeString(parcel, 1, this.provider, false);
        SafeParcelWriter.writeString(parcel, 2, this.idToken, false);
        SafeParcelWriter.writeString(parcel, 3, this.accessToken, false);
        // The flags argument is passed on to the nested Parcelable's own writer.
        SafeParcelWriter.writeParcelable(parcel, 4, this.webSignInCredential, i, false);
        SafeParcelWriter.writeString(parcel, 5, this.pendingToken, false);
        SafeParcelWriter.writeString(parcel, 6, this.secret, false);
        SafeParcelWriter.writeString(parcel, 7, this.rawNonce, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
