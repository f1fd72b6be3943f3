/*
 * Decodes an OkHttp response body as JSON into the type described by a KType, using one shared
 * Json instance that the companion configures once.
 */
package net.calranix

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.serializer
import okhttp3.ResponseBody
import kotlin.reflect.KType

class JsonBodyConverter<E>(private val kType: KType) : Converter<ResponseBody?, E?> {

    companion object {

        private val json: Json = Json(builderAction = JsonConfigurer)

        private object JsonConfigurer : Function1<JsonBuilder, Unit> {
            override fun invoke(p1: JsonBuilder) {
                p1.run {
                    // Unknown keys are ignored, non-strict input is accepted, defaults are not
                    // encoded, and invalid or null values for fields with defaults fall back to
                    // those defaults.
                    ignoreUnknownKeys = true
                    isLenient = true
                    encodeDefaults = false
                    coerceInputValues = true
                }
            }
        }

    }

    @OptIn(ExperimentalSerializationApi::class)
    override fun convert(body: ResponseBody?): E? {
        // A null body gives null. The return inside use still closes the body, because use is
        // inline.
        return body?.use {
            val text = it.string()
            if (text == null) {
                null
            } else {
                @Suppress("UNCHECKED_CAST")
                return json.decodeFromString(Json.serializersModule.serializer(kType), text) as E
            }
        }
    }

}
