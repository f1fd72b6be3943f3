package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the user's metadata: the last sign-in timestamp and the creation timestamp.
 */
@SafeParcelable.Class(creator = "DefaultFirebaseUserMetadataCreator")
public final class UserMetadata implements SafeParcelable {
    /**
     * Field ids 1 and 2 must stay in step with UserMetadataCreator, which maps id 1 to last
     * sign-in and id 2 to creation.
     */
    public static final Parcelable.Creator<UserMetadata> CREATOR = new UserMetadataCreator();
    /** The last sign-in timestamp of the user. */
    @SafeParcelable.Field(getter = "getLastSignInTimestamp", id = 1)
    public final long lastSignInTimestamp;

    /** The creation timestamp of the user. */
    @SafeParcelable.Field(getter = "getCreationTimestamp", id = 2)
    public final long creationTimestamp;

    @SafeParcelable.Constructor
    public UserMetadata(
            @SafeParcelable.Param(id = 1) long lastSignInTimestamp,
            @SafeParcelable.Param(id = 2) long creationTimestamp) {
        this.lastSignInTimestamp = lastSignInTimestamp;
        this.creationTimestamp = creationTimestamp;
    }

    /**
     * Creates a new UserMetadata object from a JSONObject.
     *
     * @param json The JSONObject to construct the object from.
     * @return The instance, or null if the JSONObject is null or lacks the required fields.
     */
    public static UserMetadata fromJson(JSONObject json) {
        // A null object gives null rather than an exception.
        if (json == null) {
            return null;
        }

        try {
            // Both keys are required. A missing key or a non-numeric value makes getLong throw
            // JSONException, and the method returns null, so a partial object is never built.
            // Values are kept in whatever unit the JSON carries.
            long lastSignInTimestamp = json.getLong("lastSignInTimestamp");
            long creationTimestamp = json.getLong("creationTimestamp");
            return new UserMetadata(lastSignInTimestamp, creationTimestamp);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int size = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeLong(dest, 1, lastSignInTimestamp);
        SafeParcelWriter.writeLong(dest, 2, creationTimestamp);
        SafeParcelWriter.finishObjectHeader(dest, size);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
