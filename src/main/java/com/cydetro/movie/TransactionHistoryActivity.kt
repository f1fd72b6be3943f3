package com.cydetro.movie

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ui2.TransactionHistoryLayout

/**
 * The coin history: every top-up, reward and spend from transaction_record, newest first.
 */
class TransactionHistoryActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TransactionHistoryLayout(this))
    }
}
