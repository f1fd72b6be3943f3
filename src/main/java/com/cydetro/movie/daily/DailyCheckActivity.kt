package com.cydetro.movie.daily

import analytics.Analytics
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import checkin.CoinTransactionListener
import checkin.DailyCheckLayout
import checkin.DailyCheckViewModel
import checkin.HideBonusRunnable
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.database
import com.cydetro.topon.ToponLoader
import observers.ViewModelObserver
import observers.observeWith

class DailyCheckActivity : AppCompatActivity() {

    private lateinit var layout: DailyCheckLayout
    private val viewModel: DailyCheckViewModel by viewModels()

    /**
     * Registered as a property so it exists before the activity starts, as the result API
     * requires. Any result, including a cancel, triggers a refresh.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel.refresh()
        }

    override fun onBackPressed() {
        // The event is logged after super, so it is sent even when the activity is already
        // finishing.
        super.onBackPressed()
        Analytics.logEvent("checkin_page_back")
    }

    /**
     * The suppression covers the deprecated navigationBarColor setter.
     */
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layout = DailyCheckLayout(this)
        setContentView(layout)
        WindowCompat.setDecorFitsSystemWindows(window, false) // tells system "we handle bars"
        window.navigationBarColor = android.graphics.Color.TRANSPARENT

        ToponLoader.init(this)
        ToponLoader.load(this)

        val uid = FirebaseAuth.getInstance().c()
        val coinsRef =
            Firebase.database
                .getReference("users/$uid/coins/transactions")

        // Bonus animation listener
        val coinListener = CoinTransactionListener(this)
        coinsRef.b(coinListener)

        Analytics.logEvent("checkin_pageshow")
    }

    override fun onResume() {
        super.onResume()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.state.observeWith(ViewModelObserver.create(this))
    }

    fun showBonus(amount: Int) {
        val layout = this.layout

        layout.bonusText.apply {
            // For amount 5 this shows "+5 Bonus"; the digits follow the default locale.
            text = String.format("+%d Bonus", amount)
            visibility = View.VISIBLE
        }

        // Hide bonus after 800ms
        layout.postDelayed(HideBonusRunnable(layout), 800)
    }

    companion object
}
