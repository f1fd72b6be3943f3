package app.state

import androidx.lifecycle.MutableLiveData

/** App-wide state changes that views re-layout on. */
object AppState {
    val updates = MutableLiveData<Unit>()
}
