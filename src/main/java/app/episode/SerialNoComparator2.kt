/*
 * Sorts EpisodeRecord items by ascending serialNo, casting both arguments, so nulls or other types
 * throw.
 */
package app.episode

import com.cydetro.movie.room.EpisodeRecord
import java.util.Comparator

class SerialNoComparator2<T> : Comparator<T?> {
  override fun compare(o1: T?, o2: T?): Int {
    return (o1 as EpisodeRecord).serialNo.compareTo((o2 as EpisodeRecord).serialNo)
  }
}
