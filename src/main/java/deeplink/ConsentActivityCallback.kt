/*
 * Acts as both a consent-update listener and an activity-result callback for MainActivity, and the
 * kind fixed at construction picks which result branch runs. On a consent update it asks the
 * messaging platform to load and show its form if one is required. On an activity result, kind 1
 * finishes a successful login and, for an "fb" login, may insert a 30-coin transaction record.
 * Kind 2 reconciles the video feed with the episode the video screen returned. Any other kind
 * hands off to onResultReturned.
 */
package deeplink

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.bytedance.playerkit.player.utils.ProgressRecorder
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.cydetro.movie.MainActivity
import com.cydetro.movie.room.CheckInRecordStore
import com.cydetro.movie.room.ShortPlayDatabase
import com.cydetro.movie.room.TransactionRecord
import com.tencent.mmkv.MMKV
import app.ui2.MainAction

/**
 * Consent-update listener and activity-result callback for [MainActivity];
 * [kind] selects the result handler.
 */
class ConsentActivityCallback(
    private val activity: MainActivity,
    private val kind: Int,
) : ConsentInformation.OnConsentInfoUpdateSuccessListener, ActivityResultCallback<ActivityResult> {
    override fun onConsentInfoUpdateSuccess() {
        val helper = ConsentHelper
        // Nothing waits on the form: ads follow the stored consent.
        val actual = ConsentForm.OnConsentFormDismissedListener { }
        // The library shows the form only when the consent status calls for one, so this call can
        // finish without showing anything.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, actual)
    }

    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            KIND_GOOGLE_AUTH -> {
                val it = result
                if (it.resultCode == Activity.RESULT_OK) {
                    activity.onLoginSuccess()
                    // An unset "login" key reads as the empty string, so only an explicit "fb"
                    // value qualifies.
                    if (MMKV.defaultMMKV().getString("login", "") == "fb") {
                        // count() is read synchronously, and the record is inserted only while the
                        // transaction table has no rows.
                        if (ShortPlayDatabase.instance.transactionDao().count() == 0) {
                            val record = TransactionRecord()
                            record.type = 3
                            record.coin = 30
                            record.sku = "first_facebook_login"
                            val observer = MainAction(activity, 1)
                            CheckInRecordStore.insert(record, observer)
                        }
                    }
                }
            }
            2 -> {
                // result of the video screen: restores the played episode's progress
                val result = result
                // Missing result data gives a null episode id and a position of 0.
                val episodeId = result.data?.getStringExtra("episodeId")
                val videoCurrentPosition = result.data?.getLongExtra("episodeDuration", 0L) ?: 0L
                val vodVideoCallback = activity.videoFeed.value
                val currentEpisodeList = vodVideoCallback.episodes.value
                if (currentEpisodeList != null) {
                    // The result is -1 when no episode in the list has the returned id.
                    val playedEpisodeIndex = currentEpisodeList.indexOfFirst { it.id == episodeId }
                    if (playedEpisodeIndex == -1) {
                        // The returned episode is not in the list, so the feed moves to another
                        // index and re-posts the same list so that observers redraw.
                        vodVideoCallback.currentIndex = vodVideoCallback.findNextDifferentIndex(
                            currentEpisodeList
                        )
                        vodVideoCallback.episodes.value = currentEpisodeList
                    } else {
                        val listSize = vodVideoCallback.listSize
                        // Both indices are compared modulo listSize, so currentIndex may run past
                        // the list: with listSize 5, currentIndex 7 and played index 2, both give
                        // slot 2 and count as the same episode.
                        if (playedEpisodeIndex % listSize != vodVideoCallback.currentIndex % listSize) {
                            vodVideoCallback.currentIndex =
                                vodVideoCallback.findNextDifferentIndex(currentEpisodeList)
                            vodVideoCallback.episodes.value = currentEpisodeList
                        } else {
                            val playedEpisode = currentEpisodeList[playedEpisodeIndex % listSize]
                            ProgressRecorder.recordProgress(
                                playedEpisode.vid,
                                if (videoCurrentPosition < 0L) 0L else videoCurrentPosition
                            )
                            // Playback resumes at the current index, and the scroll position is
                            // then synced to that same index.
                            vodVideoCallback.playAt(vodVideoCallback.currentIndex)
                            vodVideoCallback.scrollPosition.value = vodVideoCallback.currentIndex
                        }
                    }
                }
            }
            else -> {
                // Reached by KIND_SIGN_IN and by any kind other than 1 and 2.
                val it = result
                activity.onResultReturned()
            }
        }
    }

    /**
     * Kind 2 has no named constant and is matched by its literal above.
     */
    companion object {
        const val KIND_SIGN_IN: Int = 0
        const val KIND_GOOGLE_AUTH: Int = 1
    }
}
