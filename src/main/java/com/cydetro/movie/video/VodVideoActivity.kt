/*
 * Shows one drama's episodes in a pager inside a pull-to-refresh layout, driven by VodViewModel.
 * onCreate builds the view, hooks the view model's LiveData to VodActivityCallback observers,
 * reads the intent extras and asks the view model for the drama through load. While the drama id
 * is known, it also watches the drama's version node in Firebase Realtime Database and stores the
 * drama in Room if it is absent there. The first back press opens the recommend sheet. Later back
 * presses return the current episode and its played position to the caller. onDestroy removes the
 * version listener that onCreate added.
 */
package com.cydetro.movie.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.callbacks2.DispatchCallbacks
import app.discover.DramaMissingAction
import app.discover.DramaQueryFunction
import app.discover.NewDramasFetchedCallback
import app.episode.Drama
import app.firebase.FirebaseConfig
import app.shortvideo.DramaVersionListener
import app.shortvideo.RefreshLayout
import app.shortvideo.VodActivityCallback
import app.shortvideo.VodViewModel
import app.ui2.FunctionObserver
import com.applovin.impl.privacy.a.l_2
import com.cydetro.movie.recommend.RecommendLayout
import com.cydetro.movie.room.EpisodeRecord
import com.cydetro.movie.room.ShortPlayDatabase
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.Firebase
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.database
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The episode player of one drama: a vertical pager of its episodes under a pull-to-refresh
 * layout, with the series header above it. Leaving it offers the quit-recommend sheet once.
 */
class VodVideoActivity : AppCompatActivity() {

    val viewModel by viewModels<VodViewModel>()
    /**
     * Assigned first thing in onCreate, so touching it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sceneView: RefreshLayout

    /** The paywall's result goes to DispatchCallbacks.onActivityResult. */
    val paywallLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), DispatchCallbacks(this, 0))

    /**
     * Null when the intent has no "dramaId". Then no version listener or Room fetch is set up, and
     * load passes null on to setDramaId.
     */
    private var dramaId: String? = null
    /**
     * Kept with versionListener so onDestroy can remove the same listener from the same reference.
     */
    private var versionRef: DatabaseReference? = null
    private var versionListener: DramaVersionListener? = null
    /**
     * Set by showQuitSheet, so only the first back press shows the sheet.
     */
    private var quitSheetShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sceneView = RefreshLayout(this)
        setContentView(sceneView)
        sceneView.content.setLifeCycle(lifecycle)
        // Pull-to-refresh starts disabled.
        sceneView.setRefreshEnabled(false)
        // Pull-to-refresh reads the drama's episodes again.
        sceneView.setOnRefreshListener { load(viewModel.currentEpisode.value?.serialNo, viewModel.currentEpisode.value?.id) }
        viewModel.vodItems.observe(this, FunctionObserver(VodActivityCallback(this, 1)))
        // A second observer on the same list ends the refresh spinner whenever new items arrive,
        // which completes a pull-to-refresh.
        viewModel.vodItems.observe(this) { sceneView.dismissRefreshing() }
        viewModel.isLoading.observe(this, FunctionObserver(VodActivityCallback(this, 0)))
        viewModel.dataRefreshed.observe(this, FunctionObserver(VodActivityCallback(this, 2)))

        dramaId = intent.getStringExtra("dramaId")
        // getIntExtra alone cannot tell a missing extra from 0, so hasExtra turns a missing one
        // into null. startEpisode sends "serialNo"; the start overloads don't, so they load with
        // null.
        val serialNo = if (intent.hasExtra("serialNo")) intent.getIntExtra("serialNo", 0) else null
        load(serialNo, intent.getStringExtra("episodeId"))
        dramaId?.let { id ->
            fetchIfMissing(id)
            val listener = DramaVersionListener(viewModel, id)
            // For id "42" this is BASE_PATH + "/dramas/42/version".
            versionRef = Firebase.database.getReference(FirebaseConfig.BASE_PATH + "/dramas/$id/version")
            versionRef?.addValueEventListener(listener)
            versionListener = listener
        }
        // Bound to this activity's lifecycle, so the callback is dropped when the activity is
        // destroyed.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (quitSheetShown) finishWithResult() else showQuitSheet()
            }
        })
    }

    /** A drama the home fetch has not stored yet is read from dramas/{id} and stored the same way. */
    private fun fetchIfMissing(id: String) = lifecycleScope.launch(Dispatchers.IO) {
        // Runs on Dispatchers.IO because the Room lookup blocks. A drama already stored stops here
        // without a network read.
        if (ShortPlayDatabase.instance.dramaDao().findById(id) != null) return@launch
        val onFetched = DramaQueryFunction(Ref.IntRef(), DramaMissingAction(0), 1, NewDramasFetchedCallback(System.currentTimeMillis()), 0)
        // get() reads the node once. Only success is handled, handing the snapshot to the query
        // function built above.
        Firebase.database.getReference(FirebaseConfig.BASE_PATH).child("dramas").child(id).get().addOnSuccessListener { onFetched(it) }
    }

    /**
     * Every load keeps the same dramaId and changes only the episode to start from.
     */
    private fun load(serialNo: Int?, episodeId: String?) = viewModel.setDramaId(dramaId, serialNo, episodeId)

    /** Plays the page the pager shows once it is laid out. */
    fun startPlayback() {
        val pager = sceneView.content
        // post waits until the pager has been laid out, so currentItem names a page that exists.
        pager.post { pager.playItem(pager.currentItem) }
    }

    fun currentEpisode(): EpisodeRecord? = viewModel.currentEpisode.value

    /** Shows or hides the series header over the video (View.VISIBLE or View.GONE). */
    fun setOverlayVisibility(visibility: Int, animate: Boolean) {
        // Only the footer view's visibility is changed.
        sceneView.footer.visibility = visibility
    }

    private fun showQuitSheet() {
        // Set before the sheet opens, so a back press after it is dismissed finishes the activity.
        quitSheetShown = true
        val dialog = BottomSheetDialog(this)
        val layout = RecommendLayout(this)
        layout.dismissCallback = { dialog.dismiss() }
        dialog.setContentView(layout)
        dialog.setOnShowListener(l_2(1, dialog, this))
        dialog.show()
    }

    /** Hands the played episode and position back to the screen that started this one. */
    private fun finishWithResult() {
        val episode = currentEpisode()
        // With no current episode, "episodeId" is null and "episodeDuration" is 0L.
        setResult(Activity.RESULT_OK, Intent().putExtra("episodeId", episode?.id).putExtra("episodeDuration", episode?.played ?: 0L))
        finish()
    }

    override fun onDestroy() {
        // Runs only when onCreate registered a listener, that is, when a drama id was given.
        versionListener?.let { versionRef?.removeEventListener(it) }
        super.onDestroy()
    }

    companion object {
        /** Counts the ready signals of VodActivityCallback kind 2. */
        var readyCount = 0

        fun start(context: Context, drama: Drama?) {
            // A null drama puts a null "dramaId", which onCreate reads back as null.
            context.startActivity(intent(context).putExtra("dramaId", drama?.id))
        }

        /** [instant] opens it without the transition animation. */
        fun start(context: Context, episode: EpisodeRecord, instant: Boolean = false) {
            context.startActivity(intent(context).putExtra("dramaId", episode.dramaId).putExtra("episodeId", episode.id))
            // Only an Activity can override its transition; any other context opens the player
            // with the default animation.
            if (instant) (context as? Activity)?.overridePendingTransition(0, 0)
        }

        fun startEpisode(context: Context, episode: EpisodeRecord) {
            context.startActivity(
                intent(context).putExtra("dramaId", episode.dramaId).putExtra("episodeId", episode.id)
                    .putExtra("serialNo", episode.serialNo)
            )
        }

        private fun intent(context: Context) = Intent(context, VodVideoActivity::class.java).apply {
            // Starting an activity from a non-Activity context, such as the application, requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
}
