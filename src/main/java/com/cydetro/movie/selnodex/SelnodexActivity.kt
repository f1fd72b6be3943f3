package com.cydetro.movie.selnodex

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.ui.layout.FrameContainer
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import paywall.PaywallExceptionHandler
import paywall.showPaywall
import scenario.PaywallScenario
import view.LoadingDialog

/**
 * Hosts the paywall of one scenario: the loading dialog while it loads, then the paywall view.
 * Closing it finishes with RESULT_OK after a purchase, else RESULT_CANCELED.
 */
class SelnodexActivity : AppCompatActivity() {

    lateinit var scenario: PaywallScenario
    internal val layout by lazy { FrameContainer(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scenario = intent.getSerializableExtra(EXTRA_SCENARIO) as PaywallScenario
        setContentView(layout)
        val startTime = System.currentTimeMillis()
        lifecycleScope.launch(PaywallExceptionHandler(CoroutineExceptionHandler.Key, startTime, this)) {
            showPaywall(this@SelnodexActivity, startTime, LoadingDialog(this@SelnodexActivity))
        }
    }

    companion object {
        private const val EXTRA_SCENARIO = "scenario"

        /** With a launcher the caller gets the result; otherwise the paywall is just started. */
        fun start(context: Context, scenario: PaywallScenario, launcher: ActivityResultLauncher<Intent>?) {
            val intent = Intent(context, SelnodexActivity::class.java).putExtra(EXTRA_SCENARIO, scenario)
            if (launcher != null) {
                launcher.launch(intent)
                return
            }
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
