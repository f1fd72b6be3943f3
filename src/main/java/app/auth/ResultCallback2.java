/*
 * Single-method callback that receives a non-null ResultWrapper.
 */
package app.auth;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;

import token.ResultWrapper;

@KeepForSdk
public interface ResultCallback2 {
    @KeepForSdk
    void onResult(@NonNull ResultWrapper result);
}
