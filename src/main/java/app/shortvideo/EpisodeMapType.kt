/*
 * Firebase type token for reading snapshots as string-keyed episode record maps.
 */
package app.shortvideo

import com.google.firebase.database.GenericTypeIndicator
import com.cydetro.movie.room.EpisodeRecord

class EpisodeMapType : GenericTypeIndicator<Map<String, EpisodeRecord>>()
