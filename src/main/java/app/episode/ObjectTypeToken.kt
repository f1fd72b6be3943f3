/*
 * Gson type token describing a nullable Any value.
 */
package app.episode

import com.google.gson.reflect.TypeToken

internal class ObjectTypeToken : TypeToken<Any?>()
