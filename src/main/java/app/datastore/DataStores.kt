/*
 * Declares the integer keys for the coin and bonus balances and the Context-scoped "user"
 * preferences DataStore. It also wraps that store's data stream as a bonus flow for a view.
 */
package app.datastore

import android.content.Context
import android.view.View

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

import kotlinx.coroutines.flow.Flow

val coinKey = intPreferencesKey("coin")
val bonusKey = intPreferencesKey("bonus")

/**
 * A top-level delegate, so every Context resolves to the same store for the "user" file.
 */
val Context.dataStore by preferencesDataStore("user")

/** The "user" store, under the name the balance code uses. */
fun Context.getDataStore2(): DataStore<Preferences> = dataStore

/**
 * Uses the view's own context, so the view must be attached to a live context.
 */
fun bonusFlow(view: View) : Flow<Int?> =
	BonusFlow(view.context.dataStore.data)
