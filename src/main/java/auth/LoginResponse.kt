package auth

import resource.UserProfile

/** A provider's sign-in answer: the profile and the provider's access token. */
class LoginResponse private constructor(val user: UserProfile, val token: String?) {
    class Builder(private val user: UserProfile) {
        var token: String? = null
        fun build() = LoginResponse(user, token)
    }
}
