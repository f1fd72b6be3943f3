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

    private var lastPosition = 0L

    /**
     * Adds what the For You feed played since its last progress report to each watch task, up to
     * the task's length. A seek, a new video or a loop (a jump back or of over 2 s) adds nothing.
     */
    fun onFeedProgress(position: Long) {
        val played = position - lastPosition
        lastPosition = position
        if (played !in 1..2000) return
        for (i in zeroCounts.indices) zeroCounts[i] = (zeroCounts[i] + played.toInt()).coerceAtMost(durationMillis[i])
    }
}
