/*
 * Lays out a standalone TabBar at a fixed 720 px width and checks its four labels, tab positions
 * and click selection. The plain Application in Config keeps the app's own Application startup out
 * of this test.
 */
package app.ui2

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import org.robolectric.RuntimeEnvironment
import app.ui.dp
import com.cydetro.movie.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TabBarTest {

    @Test
    fun showsFourLabelledTabsSpreadEvenlyAndSelectsTheClickedOne() {
        val context = RuntimeEnvironment.getApplication()
        val bar = TabBar(context)
        val width = 720
        // The bar has no parent, so it is measured and laid out by hand before its children have
        // positions.
        bar.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(dp(60), View.MeasureSpec.EXACTLY),
        )
        bar.layout(0, 0, width, dp(60))
        val tabs = bar.children.map { it as TextView }.toList()

        val labels = listOf(R.string.company_profile, R.string.contactus, R.string.pltandpiedetails, R.string.footer)
        assertEquals(labels.map { context.getString(it) }, tabs.map { it.text.toString() })
        // Four 80dp tabs share the free width as equal gaps, half a gap before the first.
        val gap = (width - 4 * dp(80)) / 4
        assertEquals(List(4) { gap / 2 + it * (dp(80) + gap) }, tabs.map { it.left })
        assertEquals(dp(80), tabs[0].width)

        val picked = mutableListOf<Int>()
        // The callback records each selected index, so the list shows both the order of clicks and
        // that each click was reported once.
        bar.setOnItemSelected { picked += it }
        tabs[2].performClick()
        tabs[3].performClick()
        assertEquals(listOf(2, 3), picked)
        // Selection moves to the clicked tab and is cleared from the one selected before it.
        assertTrue(tabs[3].isSelected)
        assertFalse(tabs[2].isSelected)
    }
}
