/*
 * Sorts episode records by ascending serialNo; compareValues ranks null lowest.
 */
package app.episode

import com.cydetro.movie.room.EpisodeRecord

class SerialNoComparator : Comparator<EpisodeRecord> {
    override fun compare(a: EpisodeRecord, b: EpisodeRecord): Int {
        return compareValues(a.serialNo, b.serialNo)
    }
}
