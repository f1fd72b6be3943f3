/*
 * Formats the value as a plain integer in the default locale, turning null and negative values
 * into 0.
 */
package app.ui2

import java.util.Locale

fun Int?.formatNonNegative(): String {
  val safeValue = if (this == null || this < 0) 0 else this
  return String.format(Locale.getDefault(), "%d", safeValue)
}
