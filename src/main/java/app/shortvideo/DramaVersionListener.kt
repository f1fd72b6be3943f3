/*
 * Reacts to a Firebase Realtime Database value event by comparing the remote version with the
 * drama stored in Room. When they differ, it logs an analytics event and reads the drama's videos
 * node. The result goes to a DispatchCallbacks wrapping ViewActionLambda, along with the view
 * model, drama and remote version. Cancellation is ignored.
 */
package app.shortvideo

import analytics2.AnalyticsLogger
import androidx.lifecycle.viewModelScope
import app.callbacks2.DispatchCallbacks
import app.firebase.FirebaseConfig
import app.foryou.ViewActionLambda
import com.google.firebase.Firebase
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.database
import com.cydetro.movie.room.ShortPlayDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Listens for the drama's remote version. When it differs from the stored
 * version, or the view model's flag is set, the drama's videos are fetched
 * again from the database.
 */
class DramaVersionListener(
    private val viewModel: VodViewModel,
    private val dramaId: String,
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        // A missing or non-Long value becomes null, which the log below records as 0.
        val remoteVersion = snapshot.value as? Long
        // The Room lookup runs on the IO dispatcher in the view model's scope, so clearing the
        // view model cancels it.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            val drama = ShortPlayDatabase.instance.dramaDao().findById(dramaId)
            // With no stored drama, both sides can be null and compare equal; the fetch below is
            // skipped in that case anyway.
            if (remoteVersion != drama?.version || viewModel.uriMissing) {
                AnalyticsLogger.logEvent(
                    "drama_version_update",
                    dramaId,
                    (remoteVersion ?: 0L).toString()
                )
                drama?.let {
                    Firebase.database
                        .getReference(FirebaseConfig.BASE_PATH + "/dramas/" + it.id + "/videos")
                        .get()
                        .addOnSuccessListener(DispatchCallbacks(ViewActionLambda(viewModel, it, remoteVersion, 3), 12))
                }
            }
        }
    }

    override fun onCancelled(error: DatabaseError) = Unit
}
