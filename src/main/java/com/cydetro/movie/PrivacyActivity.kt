package com.cydetro.movie

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ui2.TabbedPagerView

/** The privacy policy and terms pages (TabbedPagerView); opens on the page given by [page]. */
open class PrivacyActivity : AppCompatActivity() {
    protected open val page = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = TabbedPagerView(this)
        view.iconView.setOnClickListener { finish() }
        setContentView(view)
        view.pager.setCurrentItem(page, false)
    }
}
