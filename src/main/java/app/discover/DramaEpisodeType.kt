/*
 * Captures EpisodeRecord as the target type for DataSnapshot.getValue deserialization.
 */
package app.discover

import com.google.firebase.database.GenericTypeIndicator
import com.cydetro.movie.room.EpisodeRecord

class DramaEpisodeType : GenericTypeIndicator<EpisodeRecord>()
