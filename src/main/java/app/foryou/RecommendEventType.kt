/*
 * Reports a feed card view or click for an episode at most once per key. The key, built from the
 * drama id and a type mapped from the record's type, is checked against and added to the caller's
 * collection. Only then is an AnalyticsEvent uploaded in GlobalScope, where an empty exception
 * handler swallows failures.
 */
package app.foryou

import analytics.ServiceFactory
import com.cydetro.movie.room.EpisodeRecord
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

enum class RecommendEventType(val eventType: String) {
    VIEW("stream_show_card"),
    CLICK("stream_clk");


    fun report(drama: EpisodeRecord?, idList: MutableCollection<DramaKey>) {
        if (drama == null) return
        // A record with type 6 keys as (dramaId, 1) and any other type as (dramaId, 2); clearing
        // the collection allows reporting again.
        if (idList.contains(DramaKey(drama.dramaId, type2(drama).toInt()))) return
        idList.add(DramaKey(drama.dramaId, type2(drama).toInt()))

        val event = AnalyticsEvent(
            eventType = eventType,
            dramaId = drama.dramaId,
            playletId = drama.id,
            vodId = drama.vid,

            type2 = type2(drama)
        )
        // GlobalScope ties the upload to no screen, and the handler registered under the
        // CoroutineExceptionHandler key receives any exception the upload throws.
        GlobalScope.launch(CoroutineErrorHandler(CoroutineExceptionHandler)) {
            ServiceFactory.api.uploadRecommendAction(event)
        }
    }

    private fun type2(drama: EpisodeRecord): Long {
        return when (drama.type) {
            6L -> 1L
            else -> 2L
        }
    }

    class CoroutineErrorHandler(
        key: CoroutineExceptionHandler.Key
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        public override fun handleException(
            context: CoroutineContext,
            exception: Throwable
        ) {
        }
    }
}
