package app.shortvideo

import app.episode.Drama
import com.cydetro.movie.room.ShortPlayDatabase

class UpdateStarCountSuspend(private val drama: Drama) {
    /**
     * Stores the drama's starCount, keyed by drama id.
     */
    suspend fun run() {
        val dao = ShortPlayDatabase.instance.dramaDao()
        dao.updateStarCount(drama.id, drama.starCount)
    }
}
