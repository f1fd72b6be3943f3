/*
 * Takes each list of transaction records from the database flow started in DailyContainer and
 * pushes it into the container's views. It then marks a watch-ad row DONE when that row's sku
 * appears among today's records, and finally runs the one-time reward countdown check.
 */
package daily

import app.ui2.ClockSync
import com.cydetro.movie.room.TransactionRecord
import kotlinx.coroutines.flow.FlowCollector

class RecordCollector(private val container: DailyContainer): FlowCollector<List<TransactionRecord>> {
    override suspend fun emit(records: List<TransactionRecord>) {
        container.records = records
        container.headerView.setTransactionRecords(records)
        container.footerView.setTransactionRecords(records)
        container.dailyTaskViews.forEach { it?.setTransactionRecords(records) }
        container.updateTasks(records)

        DailyContainer.apply {
            // Update watch ad completion states
            val watchSkus = arrayOf("watch_feed_video_5", "watch_feed_video_10", "watch_feed_video_15")
            // Floors server time to a whole multiple of 86400000 ms, the start of the current day:
            // 90000000 becomes 86400000.
            val todayStart = ClockSync.currentServerTime() / 86400000L * 86400000L
            container.watchRows.forEachIndexed { i, row ->
                val countToday = records.filter{it.time > todayStart}.any{it.sku == watchSkus[i]}
                // Rows are only ever set to DONE here; a row with no matching record today keeps
                // whatever binding it already had.
                if (countToday) {
                    row.bind(DailyReward.VALUES[i].copyWithStatus(TaskState.DONE, 0))
                }
            }
            checkRewardCountdown(container, records)
        }
    }
}
