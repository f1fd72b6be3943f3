/*
 * Abstract parcelable credential that names its sign-in method and can render itself as a JSON
 * object, which may be null.
 */
package auth.credential;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import org.json.JSONObject;

public abstract class JsonAuthCredential extends AbstractSafeParcelable {
    @NonNull
    public abstract String getSignInMethod();

    @Nullable
    public abstract JSONObject toJson();
}
