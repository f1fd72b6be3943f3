/*
 * Runs a token request with reCAPTCHA handling: subclasses supply requestToken, and execute picks
 * the path. If the FirebaseUserImpl from firebaseAuth.o() has a recaptcha config whose zzc check
 * for EMAIL_PASSWORD_PROVIDER passes, a reCAPTCHA token is fetched first and chained through
 * RecaptchaContinuation and then TokenRetryContinuation. Otherwise requestToken(null) runs,
 * followed by FallbackContinuation.
 */
package app.auth;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.firebase_auth_api.zzaht;
import com.google.android.gms.tasks.Task;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.firebase.auth.FirebaseAuth;

public abstract class RecaptchaFlow<T> {

    public abstract Task<T> requestToken(@Nullable String str);

    public final Task execute(FirebaseAuth firebaseAuth, @Nullable String str, RecaptchaAction recaptchaAction) {
        RecaptchaContinuation recaptchaContinuation = new RecaptchaContinuation(this);
        FirebaseUserImpl firebaseUserImpl = firebaseAuth.o();
        if (firebaseUserImpl != null) {
            boolean enabled;
            // The lock is held only while reading the config into the flag; the asynchronous fetch
            // starts after it is released.
            synchronized (firebaseUserImpl.lock) {
                zzaht recaptchaConfig = firebaseUserImpl.recaptchaConfig;
                enabled = recaptchaConfig != null && recaptchaConfig.zzc("EMAIL_PASSWORD_PROVIDER");
            }
            if (enabled) {
                return firebaseUserImpl.fetchRecaptchaToken(str, Boolean.FALSE, recaptchaAction).continueWithTask(recaptchaContinuation).continueWithTask(new TokenRetryContinuation(str, firebaseUserImpl, recaptchaAction, recaptchaContinuation));
            }
        }
        return requestToken(null).continueWithTask(new FallbackContinuation(recaptchaAction, firebaseAuth, str, recaptchaContinuation));
    }
}
