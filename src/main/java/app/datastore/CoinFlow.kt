/*
 * Maps each Preferences snapshot from the source flow to its coin entry and emits it in order. It
 * emits null whenever that key is absent, and collection runs in the caller's coroutine.
 */
package app.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CoinFlow(val source: Flow<Preferences>) : Flow<Int?> {
    override suspend fun collect(collector : FlowCollector<Int?>) {
        source.collect(object : FlowCollector<Preferences>{
            override suspend fun emit(preferences : Preferences): Unit = collector.emit(preferences[coinKey])
        })
    }
}
