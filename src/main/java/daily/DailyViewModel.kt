package daily

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Both LiveData fields hold no value until something sets them.
 */
class DailyViewModel : ViewModel() {
    val isEnabled = MutableLiveData<Boolean>()

    val countDown = MutableLiveData<Int>()

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
