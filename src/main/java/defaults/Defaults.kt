/*
 * Holds one mutable shared fallback type string, starting as "default".
 */
package defaults

object Defaults {

    var fallbackType: String = "default"
}
