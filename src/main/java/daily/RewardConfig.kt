package daily

object RewardConfig {
    val zeroCounts = Array((3)) {
        0
    }
    val durationMinutes = arrayOf(
        5,
        10,
        15,
    )
    /**
     * Minutes converted to milliseconds, e.g. 5 becomes 300000; durationMinutes needs at least
     * three entries.
     */
    val durationMillis = IntArray(3) {
        60 * 1000 * durationMinutes[it]
    }

    var cachedCount: Int? = null
}
