/*
 * Declares an empty object with no members or state.
 */
package util

object Singleton
