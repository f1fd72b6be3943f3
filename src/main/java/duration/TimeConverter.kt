/*
 * Converts time amounts between TimeScale units, directly for longs and for doubles through a
 * whole-unit ratio.
 */
package duration

internal object TimeConverter {
    fun convertLong(time: Long, sourceUnit: TimeScale, targetUnit: TimeScale): Long {
        return targetUnit.unit.convert(time, sourceUnit.unit)
    }

    fun convertDouble(time: Double, sourceUnit: TimeScale, targetUnit: TimeScale): Double {
        // The ratio is how many target units fit in one source unit: seconds to milliseconds gives
        // 1000, so 2.5 becomes 2500; milliseconds to seconds gives 0, so 2500 is divided by 1000
        // instead.
        val ratio: Long = targetUnit.unit.convert(1, sourceUnit.unit)
        return if (ratio > 0) {
            time * ratio
        } else {
            time / sourceUnit.unit.convert(1, targetUnit.unit)
        }
    }
}
