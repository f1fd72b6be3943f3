/*
 * Declares an asynchronous token source: getToken returns a Task of GetTokenResult, with
 * forceRefresh passed through, and addCallback registers a ResultCallback2.
 */
package app.auth;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;

import auth.credential.GetTokenResult;

@KeepForSdk
public interface RecaptchaTokenProvider {
    @NonNull
    @KeepForSdk
    Task<GetTokenResult> getToken(boolean forceRefresh);

    @KeepForSdk
    void addCallback(@NonNull ResultCallback2 callback);
}
