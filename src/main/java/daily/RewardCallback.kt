/*
 * Declares a single-method callback, usable as a lambda, that receives an integer state.
 */
package daily

fun interface RewardCallback {
    fun onResult(state: Int)
}
