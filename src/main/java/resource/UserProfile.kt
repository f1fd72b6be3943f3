/*
 * Holds a sign-in provider's profile. Builder fixes the provider id and email, and name and photo
 * are optional before build.
 */
package resource

import android.net.Uri

/** The profile a sign-in provider reports. */
class UserProfile private constructor(val providerId: String, val email: String?, val name: String?, val photoUri: Uri?) {
    class Builder(private val providerId: String, private val email: String?) {
        var name: String? = null
        var photoUri: Uri? = null
        fun build() = UserProfile(providerId, email, name, photoUri)
    }
}
