package daily

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Both LiveData fields hold no value until something sets them.
 */
class DailyViewModel : ViewModel() {
    val isEnabled = MutableLiveData<Boolean>()

    val countDown = MutableLiveData<Int>()

    /** Counts the seconds until the next rewarded ad, less those already gone since the reward. */
    fun startCountdown(elapsedSeconds: Int) {
        viewModelScope.launch { countDown(0, this@DailyViewModel, COUNTDOWN_SECONDS - elapsedSeconds) }
    }

    companion object {
        const val DEFAULT_INDEX = 0
        const val COUNTDOWN_SECONDS = 15
    }
}
