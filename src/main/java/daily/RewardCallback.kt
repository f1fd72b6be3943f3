package daily

/**
 * Reports a single Int result back to whoever registered the callback.
 */
interface RewardCallback {
    fun onResult(state: Int)
}
