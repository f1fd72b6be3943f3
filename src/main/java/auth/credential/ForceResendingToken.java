/*
 * Parcelable token with no fields of its own. It is written as an empty SafeParcel object and read
 * back through DefaultForceResendingTokenCreator.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@SafeParcelable.Class(creator = "DefaultForceResendingTokenCreator")
public class ForceResendingToken extends AbstractSafeParcelable {
    @NonNull
    public static final Parcelable.Creator<ForceResendingToken> CREATOR = new DefaultForceResendingTokenCreator();

    @SafeParcelable.Constructor
    public ForceResendingToken() {
    }

    @Override
    public final void writeToParcel(@NonNull Parcel out, int flags) {
        // Only a header is written and then closed, so the encoded object has length zero and
        // carries no field ids.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.finishObjectHeader(out, beginObjectHeader);
    }
}
