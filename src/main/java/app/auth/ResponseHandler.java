/*
 * Callback that receives a zzahw response together with the AuthOperationResult it applies to.
 */
package app.auth;

import com.google.android.gms.internal.firebase_auth_api.zzahw;

import auth.credential.AuthOperationResult;

public interface ResponseHandler {
    void handle(zzahw response, AuthOperationResult authOperationResult);
}
