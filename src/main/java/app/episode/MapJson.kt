/*
 * Converts between JSON strings and string-keyed maps with one shared Gson instance. The
 * TypeTokens keep the generic value types, so entries come back as DramaLocalInfo or VideoUrls
 * rather than raw maps. toJson returns null for a null map.
 */
package app.episode

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class MapJson {

    fun parseInfoMap(s: String?): Map<String, DramaLocalInfo>? {
        val type = object : TypeToken<Map<String, DramaLocalInfo>>() {}.type
        return gson.fromJson(s, type)
    }

    fun parseSummaryMap(s: String?): Map<String, VideoUrls>? {
        val type = object : TypeToken<Map<String, VideoUrls>>() {}.type
        return gson.fromJson(s, type)
    }

    fun toJson(map: Map<*, *>?): String? {
        if (map == null) {
            return null
        }
        return gson.toJson(map)
    }

    companion object {
        private val gson = Gson()
    }
}
