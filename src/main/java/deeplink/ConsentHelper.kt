/*
 * Declares an empty singleton object with no members.
 */
package deeplink

object ConsentHelper
