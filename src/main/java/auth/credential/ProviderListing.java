/*
 * Exposes a list of provider id strings, which may be null.
 */
package auth.credential;

import androidx.annotation.Nullable;

import java.util.List;

public interface ProviderListing {
    @Nullable
    List<String> getProviderIds();
}
