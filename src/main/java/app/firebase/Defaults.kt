package app.firebase

/**
 * Has no members; every reference yields the same single instance.
 */
object Defaults
