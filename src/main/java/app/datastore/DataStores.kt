package app.datastore

import android.content.Context
import android.view.View

import app.util.createDataStore

import flows.Flow
import flows.FlowOperators

import prefs.Preferences

val coinKey = Preferences.Key<Int>("coin")
val bonusKey = Preferences.Key<Int>("bonus")

val Context.dataStore by createDataStore("user")

/**
 * Reads the bonus entry from the store of this view's context.
 */
fun View.bonusFlow() : Flow<Int?> =
	FlowOperators.wrap(BonusFlow(context.dataStore.data))
