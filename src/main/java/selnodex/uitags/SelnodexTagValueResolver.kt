/*
 * Answers tag lookups from a wrapped map; a missing key yields null, and a non-map value fails the
 * cast.
 */
package selnodex.uitags

import com.selnodex.ui.listeners.SelnodexUiTagResolver

/**
 * 保存一个值：作为 tag 解析器从该 Map 中取替换文本。
 */
class SelnodexTagValueResolver(val value: Any?) : SelnodexUiTagResolver {

    override fun replacement(tag: String): String? {
        return (value as Map<*, *>)[tag] as String?
    }
}
