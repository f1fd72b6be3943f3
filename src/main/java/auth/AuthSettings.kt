package auth

import android.os.Bundle

/** Sign-in settings; [ProviderConfig] carries one provider's extras (e.g. "extra_facebook_permissions"). */
object AuthSettings {
    class ProviderConfig(val params: Bundle)
}
