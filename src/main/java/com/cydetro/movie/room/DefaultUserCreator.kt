/*
 * Lowers the remote bonus coin value to the sum of local bonus records from the last five days of
 * server time when that sum is below the given amount, and logs the gap.
 */
package com.cydetro.movie.room

import analytics2.AnalyticsLogger
import app.firebase.userCoinsRef
import app.ui2.ClockSync
import com.google.firebase.Firebase
import com.google.firebase.database.database

object DefaultUserCreator {

    private suspend fun checkBonusCoins(diff: Int) {
        // 5 days in ms
        val ends = ClockSync.currentServerTime() - 432000000L

        val dao = ShortPlayDatabase.get().transactionRecordDao()
        val list = dao.loadSince(ends)
        // For example, with diff 100 and local bonuses of 60, bonus is set to 60 and 40 is logged.
        val count = list.filter { it.isBonus() }.sumBy { it.coin }

        if (count < diff) {
            val value = diff - count
            Firebase.database.userCoinsRef("").child("bonus").setValue(count)
            AnalyticsLogger.logEvent("bonus_expiration", value = value.toString())
        }
    }
}
