/*
 * Adapts a string list to ProviderListing; getProviderIds returns the very list passed in, not a
 * copy.
 */
package app.auth;

import java.util.List;

import auth.credential.ProviderListing;

public final class StringListWrapper implements ProviderListing {
    public final List<String> values;

    public StringListWrapper(List<String> list) {
        this.values = list;
    }

    @Override
    public final List<String> getProviderIds() {
        return this.values;
    }
}
