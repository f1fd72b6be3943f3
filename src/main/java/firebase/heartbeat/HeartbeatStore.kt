/*
 * Keeps sets of heartbeat tags in a DataStorage under preference keys whose names serve as dates,
 * and locks on the store instance around reads and writes. getAllHeartbeats and updateIfChanged go
 * through storage tasks. findKey and removeTag work on a MutablePrefs passed in, for example by
 * HeartbeatUpdate. Days are compared only as strings from formatDate.
 */
package firebase.heartbeat

import android.content.Context
import android.os.Build
import java.text.SimpleDateFormat
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.HashSet
import java.util.Locale
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import prefs.MutablePrefs
import prefs.PrefKeys
import prefs.Prefs
import app.episode.TransactionRecordQuery
import storage.DataStorage
import storage.PreferenceValues
import storage.ReadAllTask
import storage.ReadValueTask
import storage.WriteValueTask
import strings.StringUtils

open class HeartbeatStore(val storage: DataStorage) {
    @Suppress("UNCHECKED_CAST")
    fun getAllHeartbeats(): ArrayList<HeartbeatResult> {
        // Any tag equal to today's formatted date is left out, and an entry is skipped when its
        // set holds nothing else.
        val todayDate = formatDate(System.currentTimeMillis())
        val results = ArrayList<HeartbeatResult>()

        synchronized(this) {
            val heartBeatdata = runBlocking(
                EmptyCoroutineContext,
                ReadAllTask(storage, null) as suspend CoroutineScope.() -> Map<Prefs.Key<*>, Any>
            )
            heartBeatdata.entries.forEach { e ->
                if (e.value is Set<*>) {
                    val allTags = HashSet(e.value as Set<String>)
                    allTags.remove(todayDate)
                    if (allTags.isNotEmpty()) {
                        val date = e.key.name
                        val tags = ArrayList(allTags)
                        results.add(HeartbeatResult(date, tags))
                    }
                }
            }
            // The edit is submitted only after every entry has been read, and the lock is still
            // held; the nested synchronized on the same monitor is reentrant.
            synchronized(this) { storage.edit(TransactionRecordQuery(System.currentTimeMillis(), 1)) }
        }
        return results
    }

    /**
     * For example, millis 0 gives "1970-01-01". From API 26 the day is taken in UTC, while the
     * older branch uses a SimpleDateFormat with no zone set, so it uses the device's default zone.
     */
    @Synchronized
    fun formatDate(millis: Long): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            Date(millis).toInstant().atZone(ZoneOffset.UTC)
                .toLocalDateTime().format(DateTimeFormatter.ISO_LOCAL_DATE)!!
        else
            SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(Date(millis))
    }

    /**
     * Returns a string-set key named after the first Set entry, in map iteration order, that
     * contains the tag, or null when no set holds it.
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun findKey(prefs: MutablePrefs, tag: String): Prefs.Key<Set<String>>? {
        prefs.asMap().entries.forEach { e ->
            if (e.value is Set<*>) {
                (e.value as Set<String>).forEach { string ->
                    if (tag == string)
                        return PrefKeys.stringSetKey((e.key as Prefs.Key<*>).name)
                }
            }
        }
        return null
    }

    @Synchronized
    fun removeTag(prefs: MutablePrefs, tag: String) {
        val key = findKey(prefs, tag) ?: return
        // Works on a copy so the stored set is not changed in place, and the key is removed rather
        // than left with an empty set.
        val heartbeats = HashSet(PreferenceValues.getOrDefault(prefs, key, HashSet()))
        heartbeats.remove(tag)

        if (heartbeats.isEmpty()) {
            prefs.remove(key)
        } else {
            prefs.setStringSet(key, heartbeats)
        }
    }

    /**
     * Stores millis and returns true only when its formatted day differs from the stored one; the
     * default -1 formats as 1969-12-31, so later times are written on first use.
     */
    @Suppress("UNCHECKED_CAST")
    fun updateIfChanged(key: Prefs.Key<Long>, millis: Long): Boolean {
        synchronized(this) {
            val lastTime = runBlocking(
                EmptyCoroutineContext,
                ReadValueTask(storage, key, -1L, null) as suspend CoroutineScope.() -> Long
            )

            synchronized(this) {
                if (formatDate(lastTime) == formatDate(millis))
                    return false
            }
            runBlocking(
                EmptyCoroutineContext,
                WriteValueTask(storage, key, millis, null) as suspend CoroutineScope.() -> Prefs
            )
            return true
        }
    }

    companion object {
        const val MAX_NUBER_OF_HEATBEART_CAN_STORED_AT_ONCE = 30
        internal val globalKey = Prefs.Key<Long>("fire-global")
        internal val countKey = Prefs.Key<Long>("fire-count")
        internal val dateKey = Prefs.Key<String>("last-used-date")
    }

    constructor(context: Context, identifier: String) : this(
        DataStorage(
            context,
            StringUtils.concat("FirebaseHeartBeat", identifier)
        )
    )
}
