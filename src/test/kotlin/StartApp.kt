import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject
import androidx.core.view.allViews
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start command (not a test: its name does not end in Test). Boots the Application from the
 * manifest and starts the launcher through its launch Intent, or -Dstart.uri=... as a VIEW
 * Intent, or -Dstart.activity=<class> with -Dstart.extras=key=value,...; then prints the visible
 * view tree with its texts and writes target/start.png. The stand-in backend (stubs/server) serves
 * the app meanwhile, at the address analytics.ServiceFactory names.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test fun start() {
        server.BackendServer.start(java.net.URI(analytics.ServiceFactory.BASE_URL).port)
        analytics.startManifestProviders()
        val ctx = RuntimeEnvironment.getApplication()
        val uri = System.getProperty("start.uri")
        val activityName = System.getProperty("start.activity")
        val intent = when {
            activityName != null -> Intent().setClassName(ctx, activityName)
            uri != null -> Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(ctx.packageName)
            else -> ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)!!
        }
        System.getProperty("start.extras")?.split(',')?.filter { '=' in it }?.forEach {
            val value = it.substringAfter('=')
            if (value == "true" || value == "false") intent.putExtra(it.substringBefore('='), value.toBoolean())
            else intent.putExtra(it.substringBefore('='), value)
        }
        // -Dstart.config=key=value,... publishes Remote Config values (e.g. Android_force_update=true) before the launch.
        System.getProperty("start.config")?.split(',')?.filter { '=' in it }?.forEach {
            (FirebaseRemoteConfig::class.java.getDeclaredField("values").apply { isAccessible = true }
                .get(FirebaseRemoteConfig.getInstance()) as JSONObject).put(it.substringBefore('='), it.substringAfter('='))
        }
        val name = intent.component?.className ?: ctx.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
            ?: error("no activity of this app handles $intent")
        val cls = Class.forName(name).asSubclass(Activity::class.java)
        // -Dstart.qualifiers=+h2000dp, e.g., gives a taller screen, so that long lists lay out their lower rows.
        System.getProperty("start.qualifiers")?.let { RuntimeEnvironment.setQualifiers(it) }
        var activity = Robolectric.buildActivity(cls, intent).setup().get()
        settle(2_000)
        // An Activity that the shown one starts (a deep link opens the player) is started as well;
        // when it finishes, its result goes back to the one below it, which shows again.
        val below = ArrayList<Pair<Activity, Intent>>()
        fun follow(waitMs: Long) {
            var next: Intent? = null
            val end = System.currentTimeMillis() + waitMs
            while (next == null && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
                Thread.sleep(20)
                next = shadowOf(activity).nextStartedActivity
            }
            while (next == null && activity.isFinishing && below.isNotEmpty()) {
                val (previous, started) = below.removeAt(below.size - 1)
                runCatching { shadowOf(previous).receiveResult(started, shadowOf(activity).resultCode, shadowOf(activity).resultIntent) }
                activity = previous
                settle(2_000)
            }
            // An Intent for another app (a store page, a share) is printed; that app is not here.
            if (next != null && next.component == null) println("sent to another app: ${next.action} ${next.dataString}")
            next?.component?.className?.let {
                below.add(activity to next!!)
                activity = Robolectric.buildActivity(Class.forName(it).asSubclass(Activity::class.java), next).setup().get()
                settle(2_000)
            }
        }
        follow(10_000)
        // -Dstart.tap=<text>[|<text>...] taps the views showing these texts one after another, as a
        // user would (e.g. a tab, then a button on it), in the Activity or the dialog on top; BACK
        // presses the back key.
        System.getProperty("start.tap")?.split('|')?.forEach { text ->
            if (text == "BACK") {
                // The back key goes to the dialog on top, if one shows.
                ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.onBackPressed() ?: activity.onBackPressed()
                settle(2_000); follow(500); return@forEach
            }
            val views = ArrayList<View>()
            val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
            // "<hint>=<text>" types the text into the field that shows that hint (e.g. "Name=Ada Lovelace").
            if ('=' in text) {
                val field = listOfNotNull(dialog, activity.window.decorView).flatMap { it.allViews.toList() }
                    .first { it is EditText && it.hint?.toString() == text.substringBefore('=') } as EditText
                field.setText(text.substringAfter('=')); return@forEach
            }
            for (root in listOfNotNull(dialog, activity.window.decorView)) {
                if (views.isEmpty()) root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT)
            }
            // "#Class" taps the shown view of that class nearest the middle of the screen (e.g. #VideoView, a quit-sheet page).
            if (text.startsWith("#")) for (root in listOfNotNull(dialog, activity.window.decorView)) {
                if (views.isEmpty()) views += root.allViews.filter { it.isShown && it.javaClass.simpleName == text.drop(1) }
                    .sortedBy { v -> IntArray(2).also { v.getLocationOnScreen(it) }.let { Math.abs(it[0] + v.width / 2 - root.width / 2) } }
            }
            // The view showing exactly that text first; the tap goes to it or its nearest clickable parent.
            val view = views.firstOrNull { (it as? TextView)?.text?.toString() == text } ?: views.firstOrNull() ?: error("no view shows \"$text\"")
            (generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable } ?: view).performClick()
            settle(3_000)
            follow(500)
            println("tapped \"$text\"; showing ${activity.javaClass.simpleName}")
        }
        val root = activity.window.decorView
        fun dump(v: View, d: Int) {
            if (v.visibility != View.VISIBLE) return
            val t = (v as? TextView)?.text?.let { " \"$it\"" } ?: ""
            println("  ".repeat(d) + v.javaClass.simpleName + " ${v.width}x${v.height}" + t)
            if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), d + 1)
        }
        dump(root, 0)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { println("dialog:"); dump(it, 1) }
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        root.draw(canvas)
        // A dialog on top is drawn over the screen's middle, as it shows.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let {
            canvas.translate((root.width - it.width) / 2f, (root.height - it.height) / 2f)
            it.draw(canvas)
        }
        File("target").mkdirs()
        File("target/start.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("started ${activity.javaClass.simpleName}; screenshot: target/start.png")
    }

    /** Runs the main looper for [ms] of real time, so that work on other threads lands too. */
    private fun settle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }
}
