/*
 * AuthEvent carrying a required provider id plus an optional AuthProvider and an optional tenant
 * id.
 */
package auth.credential;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;

public class PendingCredential extends AuthEvent {

    @NonNull
    public final String providerId;
    @Nullable
    public final String tenantId;
    @Nullable
    public final AuthProvider authProvider;

    public PendingCredential(@NonNull String providerId, @Nullable AuthProvider authProvider, @Nullable String tenantId) {
        // Throws on a null or empty provider id; the other two values are stored unchecked and may
        // be null.
        this.providerId = Preconditions.checkNotEmpty(providerId);
        this.authProvider = authProvider;
        this.tenantId = tenantId;
    }
}
