/*
 * Process-wide mutable flag that stays false until code sets it.
 */
package app.ui3

object AppConfig {
  var enabled = false
}
