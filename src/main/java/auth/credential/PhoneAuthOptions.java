/*
 * Holds the settings for one phone verification: the FirebaseAuth instance, phone number, timeout,
 * callbacks, executor, activity, resend token, multi-factor session, an IdpTokenCredential and a
 * boolean flag. The public constructor forwards every argument except the marker to the private
 * one, which stores each value as given without checks. Builder collects only a subset of these
 * values and requires a non-null FirebaseAuth.
 */
package auth.credential;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.auth.FirebaseAuth;

import java.util.concurrent.Executor;

import verification.PhoneVerifier;

public final class PhoneAuthOptions {
    @Nullable
    public final String phoneNumber;
    /**
     * Boxed, so it may be null; nothing here converts or bounds it.
     */
    public final Long timeout;
    public final Executor executor;
    public final Activity activity;
    public final FirebaseAuth auth;
    @Nullable
    public final ForceResendingToken forceResendingToken;
    /**
     * Mutable, and left false by both constructors.
     */
    public boolean photoUri;
    public final PhoneAuthCallbacks callback;
    @Nullable
    public final AuthCredentialBaseParcelable multiFactorSession;
    @Nullable
    public final IdpTokenCredential credential;
    /**
     * Holds the requiresSmsVerification argument.
     */
    public final boolean USE_KIWI_MS;
    /**
     * Also mutable; neither constructor sets it, so it starts false.
     */
    public boolean hasResized;

    // The trailing marker parameter only makes this constructor distinct from the private one.
    public PhoneAuthOptions(FirebaseAuth auth, Long timeout, PhoneAuthCallbacks callback, Executor executor,
                            String phoneNumber, Activity activity,
                            ForceResendingToken forceResendingToken,
                            AuthCredentialBaseParcelable multiFactorSession,
                            IdpTokenCredential credential, boolean requiresSmsVerification,
                            OptionsAccessMarker marker) {
        // The marker argument is dropped; all other values are forwarded in the same order.
        this(auth, timeout, callback, executor, phoneNumber, activity, forceResendingToken, multiFactorSession,
                credential, requiresSmsVerification);
    }

    private PhoneAuthOptions(FirebaseAuth auth, Long timeout, PhoneAuthCallbacks callback, Executor executor,
                             @Nullable String phoneNumber, @NonNull Activity activity,
                             @Nullable ForceResendingToken forceResendingToken,
                             @Nullable AuthCredentialBaseParcelable multiFactorSession,
                             @Nullable IdpTokenCredential credential, boolean requiresSmsVerification) {
        this.auth = auth;
        this.phoneNumber = phoneNumber;
        this.timeout = timeout;
        this.callback = callback;
        this.activity = activity;
        this.executor = executor;
        this.forceResendingToken = forceResendingToken;
        this.multiFactorSession = multiFactorSession;
        this.credential = credential;
        this.USE_KIWI_MS = requiresSmsVerification;
    }

    public static final class Builder {
        public final FirebaseAuth auth;
        public String phoneNumber;
        public Long timeout;
        /**
         * Builder fields are public and unset except auth, and none is validated here.
         */
        public PhoneVerifier verifier;
        public Executor executor;
        public Activity activity;
        @Nullable
        public ForceResendingToken forceResendingToken;

        public Builder(@NonNull FirebaseAuth auth) {
            // checkNotNull throws NullPointerException on a null auth, so every Builder holds one.
            this.auth = Preconditions.checkNotNull(auth);
        }
    }

}
