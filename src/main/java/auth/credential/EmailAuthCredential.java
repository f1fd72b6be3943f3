/*
 * Email credential that carries a password, a sign-in link or both, and checks on construction
 * that the email is present and at least one of those two is set. A static helper decides whether
 * a string is an email sign-in link by parsing it with EmailLinkData and looking up its
 * operation's code. copy goes back through the checking constructor, so copies follow the same
 * rules, and writeToParcel writes the five fields under ids 1 to 5.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.internal.firebase_auth_api.zzal;

@SafeParcelable.Class(creator = "EmailAuthCredentialCreator")
public class EmailAuthCredential extends AuthCredential {

    @NonNull
    public static final Parcelable.Creator<EmailAuthCredential> CREATOR = new EmailAuthCredentialCreator();
    @Field(getter = "getEmail", id = 1)
    public final String email;
    @Nullable
    @Field(getter = "getPassword", id = 2)
    public final String password;
    @Nullable
    @Field(getter = "getSignInLink", id = 3)
    public final String signInLink;
    /**
     * Not final, so it can change after construction; the two-argument constructor sets it to
     * false.
     */
    @Field(getter = "isForLinking", id = 5)
    public boolean forLinking;
    @Nullable
    @Field(getter = "getCachedState", id = 4)
    public String cachedState;

    /**
     * Email-and-password form: str is the email and str2 the password, with no link, no cached
     * state and the linking flag false.
     */
    public EmailAuthCredential(String str, String str2) {
        this(str, str2, null, null, false);
    }

    public static boolean isEmailSignInLink(@NonNull String str) {
        // Null or empty input returns false before any parsing is tried.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        EmailLinkData linkData = EmailLinkData.parse(str);
        // When parse returns null, the string is not treated as a link and the method returns
        // false.
        if (linkData != null) {
            zzal<String, Integer> codes = EmailLinkData.operationCodes;
            String str2 = linkData.operation;
            // Unknown operations map to 3; only code 4 marks a sign-in link.
            int intValue = 3;
            if (codes.containsKey(str2)) {
                intValue = codes.get(str2).intValue();
            }
            if (intValue == 4) {
                return true;
            }
        }
        return false;
    }

    @Constructor
    public EmailAuthCredential(@Param(id = 1) String str, @Nullable @Param(id = 2) String str2, @Nullable @Param(id = 3) String str3, @Nullable @Param(id = 4) String str4, @Param(id = 5) boolean z) {
        // checkNotEmpty throws on a null or empty email, so every instance has a non-empty email.
        this.email = Preconditions.checkNotEmpty(str);
        // At least one of password or link must be non-empty; for example ("x", "", null) throws,
        // while ("x", null, "y") succeeds.
        if (TextUtils.isEmpty(str2) && TextUtils.isEmpty(str3)) {
            throw new IllegalArgumentException("Cannot create an EmailAuthCredential without a password or emailLink.");
        }
        this.password = str2;
        this.signInLink = str3;
        this.cachedState = str4;
        this.forLinking = z;
    }

    @Override
    @NonNull
    public final String getSignInMethod() {
        // Returned for both password and link credentials, since nothing here depends on which of
        // the two is set.
        return "password";
    }

    @Override
    @NonNull
    public final AuthCredential copy() {
        return new EmailAuthCredential(this.email, this.password, this.signInLink, this.cachedState, this.forLinking);
    }

    public final void writeToParcel(@NonNull Parcel parcel, int flag) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.email, false);
        SafeParcelWriter.writeString(parcel, 2, this.password, false);
        SafeParcelWriter.writeString(parcel, 3, this.signInLink, false);
        SafeParcelWriter.writeString(parcel, 4, this.cachedState, false);
        SafeParcelWriter.writeBoolean(parcel, 5, this.forLinking);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
