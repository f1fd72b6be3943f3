package analytics2

import com.youdao.logstats.manager.LogStats
import com.youdao.logstats.manager.LogTracker

/** Asks the log-stats queue to upload what it holds now instead of waiting for its timer. */
object LogUploader {
    fun requestUploadLog() {
        if (LogStats.initialized) LogTracker.getInstance().logHandler.sendEmptyMessage(1)
    }
}
