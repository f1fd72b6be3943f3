package selnodex.uitags

import analytics.PlaybackListener
import com.selnodex.ui.listeners.SelnodexUiTagResolver
import playback.ListenerQueue

/**
 * 保存一个值：作为工厂直接返回该值，作为 tag 解析器从该 Map 中取替换文本。
 */
class SelnodexTagValueResolver(val value: Any?) : ValueFactory, ListenerQueue.Event, SelnodexUiTagResolver {

    /**
     * The event info and timestamp are accepted but not kept; only the value is stored.
     */
    constructor(eventInfo: PlaybackListener.EventInfo, value: Any?, timeMs: Long) : this(value)

    override fun create(container: ValueContainer): Any? {
        return value
    }

    override fun invoke(listener: Any?) {
        listener as PlaybackListener
    }

    override fun replacement(tag: String): String? {
        // The value must be a non-null Map here; a tag absent from it gives null.
        return (value as Map<*, *>)[tag] as String?
    }
}
