package tracking

import androidx.lifecycle.MutableLiveData

/** Kochava tracking state; [dsrMode] is the data-subject-rights flag that feedback mails carry. */
object KochavaHelper {
    val dsrMode = MutableLiveData(false)
}
