/*
 * AuthCredential holding one non-empty server auth code. It reports the fixed sign-in method
 * "playgames.google.com" and is written to a Parcel as a single string field with id 1.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@SafeParcelable.Class(creator = "PlayGamesAuthCredentialCreator")
public class PlayGamesAuthCredential extends AuthCredential {
    @NonNull
    public static final Parcelable.Creator<PlayGamesAuthCredential> CREATOR = new PlayGamesAuthCredentialCreator();
    @SafeParcelable.Field(id = 1, getter = "getServerAuthCode")
    public final String serverAuthCode;

    @SafeParcelable.Constructor
    public PlayGamesAuthCredential(@NonNull @SafeParcelable.Param(id = 1) String str) {
        // Throws on a null or empty code, so the field is never empty once constructed.
        this.serverAuthCode = Preconditions.checkNotEmpty(str);
    }

    @Override
    @NonNull
    public final String getSignInMethod() {
        return "playgames.google.com";
    }

    @Override
    @NonNull
    public final AuthCredential copy() {
        // Builds a new instance from the same string, which passes the same check again.
        return new PlayGamesAuthCredential(this.serverAuthCode);
    }

    @Override
    public final void writeToParcel(@NonNull Parcel parcel, int i) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // A null value would write nothing, but the constructor already rules that out.
        SafeParcelWriter.writeString(parcel, 1, this.serverAuthCode, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
