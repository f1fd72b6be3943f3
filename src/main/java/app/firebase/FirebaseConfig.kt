/*
 * Holds database path constants; ENVIRONMENT is "prod" since USERS_PATH isn't "inner".
 */
package app.firebase

object FirebaseConfig {
    const val BASE_PATH = "app/v2"
    const val USERS_PATH = "users"
    @JvmField
    val ENVIRONMENT = if (USERS_PATH == "inner") "test" else "prod"
}
