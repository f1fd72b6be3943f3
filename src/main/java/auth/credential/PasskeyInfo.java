/*
 * Describes one passkey by credential id, name and display name, and is built either from JSON or
 * from a Parcel through PasskeyInfoCreator. fromJsonArray turns a JSON array into a zzah of these,
 * and writeToParcel writes the three strings under ids 1 to 3, which the creator reads back.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.internal.firebase_auth_api.zzah;
import com.google.android.gms.internal.firebase_auth_api.zzak;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SafeParcelable.Class(creator = "PasskeyInfoCreator")
public final class PasskeyInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<PasskeyInfo> CREATOR = new PasskeyInfoCreator();
    @Field(getter = "getCredentialId", id = 1)
    public final String credentialId;
    @Field(getter = "getDisplayName", id = 3)
    public final String displayName;
    @Field(getter = "getName", id = 2)
    public final String name;

    @Constructor
    public PasskeyInfo(@Param(id = 1) String credentialId, @Param(id = 2) String name, @Param(id = 3) String displayName) {
        this.credentialId = credentialId;
        this.name = name;
        this.displayName = displayName;
    }

    public static final PasskeyInfo fromJson(JSONObject jSONObject) throws JSONException {
        // getString throws JSONException when a key is missing, so the credentialId, name and
        // displayName keys are all required.
        return new PasskeyInfo(jSONObject.getString("credentialId"), jSONObject.getString("name"), jSONObject.getString("displayName"));
    }

    public static zzah<PasskeyInfo> fromJsonArray(@Nullable JSONArray jSONArray) throws JSONException {
        // A null or empty array returns zzah.zzg() at once, without starting a builder.
        if (jSONArray == null || jSONArray.length() == 0) {
            return zzah.zzg();
        }
        zzak builder = zzah.zzf();
        for (int i = 0; i < jSONArray.length(); i++) {
            // Each element must be a JSON object with the same three keys that fromJson reads; a
            // bad element throws, and no partial result is returned.
            JSONObject jSONObject = jSONArray.getJSONObject(i);
            builder.zza(new PasskeyInfo(jSONObject.getString("credentialId"), jSONObject.getString("name"), jSONObject.getString("displayName")));
        }
        return builder.zza();
    }

    public final void writeToParcel(Parcel parcel, int flag) {
        // Fields are written in id order, not declaration order, so name (id 2) comes before
        // displayName (id 3).
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.credentialId, false);
        SafeParcelWriter.writeString(parcel, 2, this.name, false);
        SafeParcelWriter.writeString(parcel, 3, this.displayName, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
