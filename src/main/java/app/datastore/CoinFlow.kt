package app.datastore

import flows.Flow
import flows.FlowCollector

import prefs.Preferences

/**
 * Emits the coin entry for every preferences snapshot; the value may be null.
 */
class CoinFlow(val source: Flow<Preferences>) : Flow<Int?> {
    override suspend fun collect(collector : FlowCollector<Int?>) {
        source.collect(object : FlowCollector<Preferences>{
            override suspend fun emit(preferences : Preferences): Unit = collector.emit(preferences[coinKey])
        })
    }
}
