/*
 * Chains a task that yields a cloud project number into a Play Integrity token request. On success
 * it stores the project number on the verifier as zza() returns it, hashes the nonce and calls
 * requestIntegrityToken. On failure it returns a failed task carrying the same exception, so
 * downstream listeners see the original cause.
 */
package app.auth;

import android.util.Base64;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.firebase_auth_api.zzahs;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.integrity.IntegrityManager;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.google.android.play.core.integrity.IntegrityTokenResponse;

import java.security.MessageDigest;
import java.util.Objects;

/**
 * Continuation that records the Play Integrity cloud project number and then calls
 * {@link IntegrityManager#requestIntegrityToken(IntegrityTokenRequest)} with the hashed nonce.
 */
public final class IntegrityTokenContinuation
        implements Continuation<zzahs, Task<IntegrityTokenResponse>> {
    public final IntegrityManager integrityManager;
    public final String nonce;
    public final DramaInfoConverter verifier;

    public IntegrityTokenContinuation(
            DramaInfoConverter verifier, String nonce, IntegrityManager integrityManager) {
        this.nonce = nonce;
        this.integrityManager = integrityManager;
        this.verifier = Objects.requireNonNull(verifier);
    }

    @Nullable
    @Override
    public Task<IntegrityTokenResponse> then(Task<zzahs> task)
            throws Exception {
        if (task.isSuccessful()) {
            // The raw string from zza() is stored before parsing, so the verifier keeps it even if
            // parseLong later throws.
            verifier.projectNumber = ((zzahs) task.getResult()).zza();

            // Build request
            byte[] nonceBytes = MessageDigest.getInstance("SHA-256").digest(nonce.getBytes("UTF-8"));
            byte[] base64Nonce =
                    Base64.encode(nonceBytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            IntegrityTokenRequest integrityTokenRequest =
                    IntegrityTokenRequest.builder()
                            .setCloudProjectNumber(Long.parseLong(((zzahs) task.getResult()).zza()))
                            .setNonce(new String(base64Nonce))
                            .build();

            // Request token
            return integrityManager.requestIntegrityToken(integrityTokenRequest);
        } else {
            Log.e("b0",
                    "Problem retrieving Play Integrity producer project:  "
                            + task.getException().getMessage());
            // The failed input is re-wrapped rather than thrown, keeping its exception as the
            // failure cause.
            return Tasks.forException(task.getException());
        }
    }
}
