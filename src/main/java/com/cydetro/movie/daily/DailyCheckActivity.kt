/*
 * Shows a reward panel as a full-screen, edge-to-edge page, starts ToponLoader, and logs page
 * shows and back presses. On each resume, and whenever a launched screen returns, it copies the
 * notification permission into the shared view model. Reward results from the callback appear on
 * the panel as bonus amounts.
 */
package com.cydetro.movie.daily

import analytics2.AnalyticsLogger
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import app.share.NotificationPermissions
import com.cydetro.topon.ToponLoader
import daily.DailyViewModel
import daily.RewardCallback
import daily.RewardPanelView

/**
 * The check-in page: the Rewards tab's panel on its own screen. Rewards flash "+N Bonus".
 */
class DailyCheckActivity : AppCompatActivity(), RewardCallback {

    private lateinit var layout: RewardPanelView
    private val viewModel: DailyViewModel by viewModels()

    /**
     * Registered as a field initializer so that it exists before the activity starts, which
     * registration requires. Any result, whether OK or cancelled, re-reads the permission.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            observeViewModel()
        }

    override fun onBackPressed() {
        super.onBackPressed()
        AnalyticsLogger.logEvent("checkin_page_back")
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layout = RewardPanelView(this)
        setContentView(layout)
        layout.reset()
        WindowCompat.setDecorFitsSystemWindows(window, false) // tells system "we handle bars"
        window.navigationBarColor = android.graphics.Color.TRANSPARENT

        ToponLoader.init(this)
        ToponLoader.load(this)

        AnalyticsLogger.logEvent("checkin_pageshow")
    }

    override fun onResume() {
        super.onResume()
        observeViewModel()
    }

    private fun observeViewModel() {
        // The notification task follows a permission changed in the settings screen.
        viewModel.isEnabled.value = NotificationPermissions.isEnabled(this)
    }

    /**
     * The state is passed on unchanged as the amount, so a state of 5 flashes "+5 Bonus".
     */
    override fun onResult(state: Int) = showBonus(state)

    fun showBonus(amount: Int) {
        // "+5 Bonus" for 800 ms.
        layout.showBonus(amount)
    }

    companion object
}
