package deeplink

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui2.TitleBackgroundView
import com.cydetro.movie.MainActivity
import com.cydetro.movie.R
import com.cydetro.movie.ShortPlayApplication
import com.cydetro.movie.video.VodVideoActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    // The values the Remote Config stand-in publishes.
    private val published = FirebaseRemoteConfig::class.java.getDeclaredField("values")
        .apply { isAccessible = true }.get(FirebaseRemoteConfig.getInstance()) as JSONObject

    @After
    fun unpublish() {
        published.remove("Android_force_update")
    }

    @Test
    fun viewLinkNamingASeedDramaBecomesTheDeepLinkTarget() {
        val app = RuntimeEnvironment.getApplication()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("shortplay://drama/d1002"), app, MainActivity::class.java)
        // The manifest routes the link to MainActivity.
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(Intent(Intent.ACTION_VIEW, link.data), 0)?.activityInfo?.name)
        val activity = Robolectric.buildActivity(MainActivity::class.java, link).setup().get()
        // The player opens once the drama's summary and episodes are stored.
        var started: Intent? = null
        // Polls for up to ten seconds, idling the main looper and sleeping 20 ms per round.
        // nextStartedActivity consumes each start it returns, so the loop stops at the first one.
        val end = System.currentTimeMillis() + 10_000
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            started = shadowOf(activity).nextStartedActivity
        }
        assertEquals(VodVideoActivity::class.java.name, started?.component?.className)
        assertEquals("d1002", started?.getStringExtra("dramaId"))
        // The target is used up.
        assertEquals(null, ShortPlayApplication.instance.deepLinkDramaId.value)
    }

    @Test
    fun forceUpdateValueShowsAMessageAndAnUpdateButtonThatBackDoesNotClose() {
        published.put("Android_force_update", "false")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // With the value "false", no dialog has been shown at all.
        assertEquals(null, ShadowDialog.getLatestDialog())

        published.put("Android_force_update", "true")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's custom panel holds a TitleBackgroundView, whose child 0 is the message and
        // child 1 the update button.
        val custom = dialog.findViewById<ViewGroup>(androidx.appcompat.R.id.custom)!!
        val box = custom.getChildAt(0) as TitleBackgroundView
        val (message, button) = (0..1).map { box.getChildAt(it) as TextView }
        assertEquals(activity.getString(R.string.force_update_message), message.text.toString())
        // Both views must have been laid out with height, and the button must sit below the
        // message.
        assertTrue(message.height > 0 && button.height > 0 && button.top >= message.bottom)
        button.performClick()
        val store = shadowOf(activity).nextStartedActivity
        // The update button opens the store listing for the app's own package as an ACTION_VIEW
        // market URI.
        assertEquals(Intent.ACTION_VIEW to "market://details?id=com.cydetro.movie", store.action to store.dataString)
        // Back does not dismiss the dialog, so the user cannot get past it without updating.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
    }
}
