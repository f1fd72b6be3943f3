// Stand-in for the Selnodex paywall SDK (a billing service, not served here): its callback and
// collection types. ErrorCallback does not extend Callback, since one class implements both.
package com.selnodex.utils

import com.selnodex.errors.SelnodexError

fun interface Callback<T> {
    fun onResult(result: T)
}

fun interface ErrorCallback {
    fun onResult(error: SelnodexError?)
}

sealed class SelnodexResult<out T> {
    class Success<T>(val value: T) : SelnodexResult<T>()
    class Error(val error: SelnodexError) : SelnodexResult<Nothing>()
}

class ImmutableList<T>(items: List<T>) : List<T> by items.toList()

class ImmutableMap<K, V>(items: Map<K, V>) : Map<K, V> by LinkedHashMap(items) {
    class Entry<K, V>(val key: K, val value: V)

    fun forEach(action: Callback<Entry<K, V>>) {
        for ((k, v) in entries) action.onResult(Entry(k, v))
    }
}
