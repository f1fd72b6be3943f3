/*
 * Starts reading a drama's episodes off the main thread when a database snapshot arrives. The
 * stored view model, the drama and the optional Long are passed with the snapshot to
 * readEpisodesCoroutine on the IO dispatcher.
 */
package app.foryou

import androidx.lifecycle.viewModelScope

import app.episode.Drama
import app.shortvideo.VodViewModel
import app.shortvideo.readEpisodesCoroutine
import com.google.firebase.database.DataSnapshot

import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.launch

class ViewActionLambda(
    val view: Any?,
    val owner: Any?,
    val context: Any?,
    val kind: Int
) : Function1<Any?, Any?> {


    override fun invoke(p1: Any?): Any? {
        when (this.kind) {
            else -> {
                val w = view as VodViewModel
                val l = owner as Drama
                // The Long may be null and is passed through unchanged.
                val lVar = context as Long?
                val data = p1 as DataSnapshot
                // The read runs in viewModelScope, so it is cancelled when the view model is
                // cleared. invoke returns Unit at once without waiting for it.
                w.viewModelScope.launch(Dispatchers.IO) {
                    readEpisodesCoroutine(data, l, lVar, w)
                }
                return Unit
            }
        }
    }
}
