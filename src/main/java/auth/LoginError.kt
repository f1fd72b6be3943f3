package auth

/** A failed sign-in with its error [code]. */
class LoginError private constructor(val code: Int, message: String?, cause: Throwable?) : Exception(message, cause) {
    constructor(code: Int, message: String) : this(code, message, null)
    constructor(code: Int, cause: Throwable?) : this(code, cause?.message, cause)
}
