/*
 * Passes auth responses and status errors to one FirebaseAuth instance: results go to its static m
 * method, and a few error codes call its h method.
 */
package auth.credential;

import app.auth.AuthResultCallback;
import app.auth.ResponseHandler;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.zzahw;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Objects;

public final class AuthCallbackHandler implements AuthResultCallback, ResponseHandler {
    public final FirebaseAuth auth;

    public AuthCallbackHandler(FirebaseAuth firebaseAuth) {
        // Fails with a NullPointerException at construction rather than at the first callback.
        Objects.requireNonNull(firebaseAuth);
        this.auth = firebaseAuth;
    }

    @Override
    public final void handle(zzahw response, AuthOperationResult authOperationResult) {
        FirebaseAuth firebaseAuth = this.auth;
        FirebaseAuth.m(firebaseAuth, authOperationResult, response, true, true);
    }

    @Override
    public final void onStatusError(Status status) {
        int statusCode = status.getStatusCode();
        // Only these status codes reset the auth state.
        if (statusCode == 17011 || statusCode == 17021 || statusCode == 17005) {
            this.auth.h();
        }
    }
}
