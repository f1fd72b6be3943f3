/*
 * Waits delayMillis when it is positive and posts index+1, then posts index down to 0 to
 * vm.countDown, one value per second.
 */
package daily

import app.share.setValueIfChanged
import kotlinx.coroutines.delay

internal suspend fun countDown(delayMillis: Long, vm: DailyViewModel, index: Int){
    if (delayMillis > 0) {
        delay(delayMillis)
        vm.countDown.setValueIfChanged(index+1)
    }
    var time = index
    repeat(index + 1) {
        vm.countDown.setValueIfChanged(time)
        delay(1000)
        time--
    }
}
