/*
 * Launches MainActivity from the launcher intent and checks that startup signs a user in and marks
 * the clock as synced. It then clicks through the TabBar's four tabs, checking which page the
 * first child of the home view's content container holds and that returning to the first tab
 * reuses the original page.
 */
package com.cydetro.movie

import android.os.Looper
import android.view.ViewGroup
import app.foryou.ForYouFeedView
import app.ui2.ClockSync
import app.ui2.TabBar
import com.google.firebase.auth.FirebaseAuth
import daily.RewardPanelView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ranking.HomeHeaderView

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun launcherSignsInAndSwitchesTabs() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // Runs the startup work posted to the main looper before the sign-in and clock assertions.
        shadowOf(Looper.getMainLooper()).idle()

        // The start signed a user in and took the server clock.
        assertNotNull(FirebaseAuth.getInstance().currentUser)
        assertEquals(true, ClockSync.syncedFlag.value)

        val home = activity.homeView()
        val content = home.getChildAt(0) as ViewGroup
        // single() fails unless the home view has exactly one TabBar among its direct children.
        val bar = (0 until home.childCount).map { home.getChildAt(it) }.filterIsInstance<TabBar>().single()
        assertEquals(0, home.currentTabPosition)
        val homePage = content.getChildAt(0)
        assertTrue(homePage is HomeHeaderView)

        bar.getChildAt(1).performClick()
        assertEquals(1, home.currentTabPosition)
        assertTrue(content.getChildAt(0) is ForYouFeedView)
        assertTrue(bar.getChildAt(1).isSelected && !bar.getChildAt(0).isSelected)

        bar.getChildAt(2).performClick()
        assertTrue(content.getChildAt(0) is RewardPanelView)

        bar.getChildAt(3).performClick()
        // Going back shows the same home page again, not a new one.
        bar.getChildAt(0).performClick()
        // Identity comparison, so an equal but newly built page would fail.
        assertTrue(content.getChildAt(0) === homePage)
    }
}
