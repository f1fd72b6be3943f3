/*
 * Holds key/value settings in a concurrent in-memory map, filled at construction from a serialized
 * HashMap file. Puts and remove return the store for chaining and change only memory. Nothing
 * reaches disk until apply queues a write of a snapshot on the I/O executor. Getters return the
 * stored value only when it has the requested type; otherwise they return the default, or null
 * where no default is taken.
 */
package app.settings

import com.vungle.ads.internal.util.CollectionsConcurrencyUtil
import com.vungle.ads.internal.util.FileUtility
import com.vungle.ads.internal.util.PathProvider
import java.io.File
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

class SettingsStore(
    private val ioExecutor: Executor, pathProvider: PathProvider, filename: String = FILENAME
) {
    private val file = File(pathProvider.sharedPrefsDir, filename);
    private val values: ConcurrentHashMap<String, Any> = ConcurrentHashMap();

    fun apply() {
        // Snapshot taken on the calling thread, so puts made while the background write runs are
        // not part of this write.
        val serializable = HashMap(values);
        ioExecutor.execute { FileUtility.writeSerializable(file, serializable) };
    }

    fun getBoolean(key: String): Boolean? = values[key] as? Boolean

    /**
     * A type mismatch falls back to the default; e.g. a key holding Int 1 read with
     * getBoolean(key, false) returns false.
     */
    fun getBoolean(key: String, defValue: Boolean): Boolean = values[key] as? Boolean ?: defValue;

    fun getInt(key: String, defValue: Int): Int = values[key] as? Int ?: defValue;

    fun getLong(key: String, defValue: Long): Long = values[key] as? Long ?: defValue;

    fun getString(key: String): String? = values[key] as? String

    fun getString(key: String, defValue: String): String {
        return values[key] as? String ?: defValue;
    }

    @Suppress("UNCHECKED_CAST")
    fun getStringSet(key: String, defValues: HashSet<String>): HashSet<String> {
        // The caller's defValues object is returned as-is when the key is missing or holds
        // something other than a HashSet.
        return (values[key] as? HashSet<String>)?.let { CollectionsConcurrencyUtil.getNewHashSet(it) } ?: defValues;
    }

    fun put(key: String, v: Boolean): SettingsStore {
        this.values[key] = v;
        return this;
    }

    fun put(key: String, v: Int): SettingsStore {
        this.values[key] = v;
        return this;
    }

    fun put(key: String, v: Long): SettingsStore {
        this.values[key] = v;
        return this;
    }

    fun put(key: String, v: String): SettingsStore {
        this.values[key] = v;
        return this;
    }

    fun put(key: String, v: HashSet<String>?): SettingsStore {
        this.values[key] = CollectionsConcurrencyUtil.getNewHashSet(v);
        return this;
    }

    fun remove(key: String): SettingsStore {
        this.values.remove(key);
        return this;
    }

    companion object {
        val FILENAME = "settings_vungle";
    }

    /**
     * Runs after the property initializers above, so file and values already exist here.
     */
    init {
        val serializable = FileUtility.readSerializable(file);
        // A file that does not read back as a HashMap, including a null result, leaves the store
        // empty.
        if (serializable is HashMap<*, *>) {
            @Suppress("UNCHECKED_CAST")
            values.putAll(serializable as Map<out String, Any>);
        }
    }
}
