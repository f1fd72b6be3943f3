package app.guide

import android.content.DialogInterface
import analytics2.AnalyticsLogger
import com.tencent.mmkv.MMKV

/** Counts a shown daily guide toward today's limit of two (MMKV daily_guide_count). */
class GuideShowListener(val kind: Int) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        DailyGuide.isShowing = true
        val mmkv = MMKV.defaultMMKV()
        mmkv.putInt("daily_guide_count", mmkv.getInt("daily_guide_count", 0) + 1)
        AnalyticsLogger.logEvent("checkin_guide_pop_show")
    }
}
