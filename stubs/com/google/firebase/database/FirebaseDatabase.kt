// Stand-in for Firebase Realtime Database (firebase-database is not served here): one in-process
// JSON tree, seeded from rtdb-seed.json beside this file, with references, reads, writes,
// ServerValue and value listeners that are called on the main thread when their data changes.
// .info/serverTimeOffset is 0 and .info/connected is true: the "server" is this process.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

val Firebase.database: FirebaseDatabase get() = FirebaseDatabase.getInstance()

class FirebaseDatabase private constructor() {
    fun getReference(): DatabaseReference = DatabaseReference(emptyList())

    fun getReference(path: String): DatabaseReference = DatabaseReference(Tree.split(path))

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance
    }
}

class DatabaseReference internal constructor(internal val path: List<String>) {
    val key: String? get() = path.lastOrNull()

    fun child(pathString: String) = DatabaseReference(path + Tree.split(pathString))

    fun push() = child(Tree.pushId())

    /**
     * Writes and reads apply at once and return tasks that are already complete, while the real
     * SDK's write tasks finish only when the server confirms.
     */
    fun setValue(value: Any?): Task<Void> = Tree.write(mapOf(path to value))

    fun updateChildren(update: Map<String, Any?>): Task<Void> =
        Tree.write(update.entries.associate { (path + Tree.split(it.key)) to it.value })

    fun removeValue(): Task<Void> = setValue(null)

    fun get(): Task<DataSnapshot> = Tasks.forResult(DataSnapshot(key, Tree.read(path)))

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener = listener.also { Tree.listen(path, it) }

    fun removeEventListener(listener: ValueEventListener) = Tree.unlisten(path, listener)
}

class DataSnapshot internal constructor(val key: String?, private val data: Any?) {
    /** Plain value as Firebase gives it: Long, Double, String, Boolean, Map, or List for index keys. */
    val value: Any? get() = Tree.plain(data)

    /**
     * Children come in insertion order here, while the real SDK orders them by key when no query
     * sets another order.
     */
    val children: Iterable<DataSnapshot>
        get() = (data as? Map<*, *>)?.map { DataSnapshot(it.key as String, it.value) } ?: emptyList()

    fun exists() = data != null

    fun child(path: String): DataSnapshot {
        val parts = Tree.split(path)
        return DataSnapshot(parts.lastOrNull() ?: key, parts.fold(data) { node, k -> (node as? Map<*, *>)?.get(k) })
    }

    fun <T> getValue(valueType: Class<T>): T? = Tree.convert(data, valueType)

    fun <T> getValue(t: GenericTypeIndicator<T>): T? = Tree.convert(data, t.type)
}

/**
 * No security rules exist in this stub, so onCancelled is never called, unlike the real SDK when a
 * read is denied.
 */
interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)

    fun onCancelled(error: DatabaseError)
}

class DatabaseError internal constructor(val code: Int, val message: String)

/** Keeps the type argument of a subclass, e.g. `object : GenericTypeIndicator<List<String>>() {}`. */
abstract class GenericTypeIndicator<T> {
    internal val type: Type get() = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
}

object ServerValue {
    @JvmField
    val TIMESTAMP: Map<String, String> = mapOf(".sv" to "timestamp")

    @JvmStatic
    fun increment(delta: Long): Any = mapOf(".sv" to mapOf("increment" to delta))

    @JvmStatic
    fun increment(delta: Double): Any = mapOf(".sv" to mapOf("increment" to delta))
}

/** The tree: nested LinkedHashMaps (arrays are maps keyed "0", "1", ...) with Long/Double/String/Boolean leaves. */
internal object Tree {
    private class Registration(val path: List<String>, val listener: ValueEventListener) {
        var last: Any? = Unset
    }

    private object Unset

    private val gson = Gson()
    private val main by lazy { Handler(Looper.getMainLooper()) }
    private val registrations = ArrayList<Registration>()
    private var root: MutableMap<String, Any?> = LinkedHashMap()
    private var lastPushTime = 0L
    private var pushCounter = 0

    init {
        FirebaseDatabase::class.java.getResourceAsStream("rtdb-seed.json")?.bufferedReader()?.use {
            root = normalize(JsonParser.parseReader(it)) as MutableMap<String, Any?>
        }
        root[".info"] = linkedMapOf("connected" to true, "serverTimeOffset" to 0L)
    }

    fun split(path: String) = path.split('/').filter { it.isNotEmpty() }

    @Synchronized
    fun read(path: List<String>): Any? = copy(path.fold(root as Any?) { node, k -> (node as? Map<*, *>)?.get(k) })

    @Synchronized
    fun write(values: Map<List<String>, Any?>): Task<Void> {
        for ((path, value) in values) put(path, resolve(normalize(value), path))
        dispatch()
        return Tasks.forResult(null)
    }

    @Synchronized
    fun listen(path: List<String>, listener: ValueEventListener) {
        val registration = Registration(path, listener)
        registrations.add(registration)
        dispatch(registration)
    }

    @Synchronized
    fun unlisten(path: List<String>, listener: ValueEventListener) {
        registrations.removeAll { it.path == path && it.listener === listener }
    }

    /** Calls, on the main thread, each listener whose data is new to it. */
    private fun dispatch(only: Registration? = null) {
        for (r in if (only != null) listOf(only) else registrations.toList()) {
            val now = read(r.path)
            if (r.last != Unset && r.last == now) continue
            r.last = now
            main.post { r.listener.onDataChange(DataSnapshot(r.path.lastOrNull(), now)) }
        }
    }

    private fun put(path: List<String>, value: Any?) {
        if (path.isEmpty()) {
            root = (value as? MutableMap<String, Any?>) ?: LinkedHashMap()
            return
        }
        var node = root
        val parents = ArrayList<MutableMap<String, Any?>>()
        for (k in path.dropLast(1)) {
            parents.add(node)
            node = (node[k] as? MutableMap<String, Any?>) ?: LinkedHashMap<String, Any?>().also { node[k] = it }
        }
        if (value == null) node.remove(path.last()) else node[path.last()] = value
        // Like the real database, a node left without children no longer exists.
        for (i in parents.indices.reversed()) {
            if ((parents[i][path[i]] as Map<*, *>).isEmpty()) parents[i].remove(path[i])
        }
    }

    /** Replaces ServerValue placeholders with the value this "server" computes for that path. */
    private fun resolve(value: Any?, path: List<String>): Any? {
        val map = value as? MutableMap<String, Any?> ?: return value
        val sv = map[".sv"] ?: return map.also { m -> m.keys.toList().forEach { m[it] = resolve(m[it], path + it) } }
        if (sv == "timestamp") return System.currentTimeMillis()
        val delta = (sv as Map<*, *>)["increment"] as Number
        val old = read(path) as? Number ?: 0L
        return if (delta is Long && old is Long) old + delta else old.toDouble() + delta.toDouble()
    }

    /** Turns what the app writes (maps, lists, numbers, beans, JSON) into the tree's form; empty maps become null. */
    private fun normalize(value: Any?): Any? = when (value) {
        // Objects go through Gson's field rules, not the real SDK's getter and @PropertyName
        // mapping, and a whole Double such as 2.0 stays a Double, where the real database reads it
        // back as the Long 2.
        null, is String, is Boolean, is Long, is Double -> value
        is Int, is Short, is Byte -> (value as Number).toLong()
        is Float -> value.toDouble()
        is Number -> value.toLong()
        is Enum<*> -> value.name
        is Map<*, *> -> LinkedHashMap<String, Any?>().also { m ->
            value.forEach { (k, v) -> normalize(v)?.let { m[k.toString()] = it } }
        }.ifEmpty { null }
        is Iterable<*> -> normalize(value.withIndex().associate { it.index.toString() to it.value })
        is Array<*> -> normalize(value.toList())
        is com.google.gson.JsonNull -> null
        is com.google.gson.JsonPrimitive -> when {
            value.isBoolean -> value.asBoolean
            value.isString -> value.asString
            value.asString.contains('.') || value.asString.contains('e', true) -> value.asDouble
            else -> value.asLong
        }
        is com.google.gson.JsonArray -> normalize(value.toList())
        is com.google.gson.JsonObject -> normalize(value.asMap())
        else -> normalize(gson.toJsonTree(value))
    }

    private fun copy(node: Any?): Any? =
        if (node is Map<*, *>) LinkedHashMap<String, Any?>().also { m -> node.forEach { (k, v) -> m[k as String] = copy(v) } } else node

    /** Maps whose keys are the indexes 0..n (a few may be missing) read back as lists. */
    fun plain(node: Any?): Any? {
        if (node !is Map<*, *>) return node
        val indexes = node.keys.map { (it as String).toIntOrNull()?.takeIf { i -> i >= 0 } }
        if (indexes.isNotEmpty() && indexes.all { it != null } && indexes.maxOf { it!! } < 2 * node.size) {
            return MutableList<Any?>(indexes.maxOf { it!! } + 1) { null }.also { l -> node.forEach { (k, v) -> l[(k as String).toInt()] = plain(v) } }
        }
        return LinkedHashMap<String, Any?>().also { m -> node.forEach { (k, v) -> m[k as String] = plain(v) } }
    }

    fun <T> convert(node: Any?, type: Type): T? = if (node == null) null else gson.fromJson(gson.toJsonTree(plain(node)), type)

    /** Keys that sort by creation time, as push ids do. */
    fun pushId(): String {
        val now = System.currentTimeMillis()
        pushCounter = if (now == lastPushTime) pushCounter + 1 else 0
        lastPushTime = now
        return "-" + now.toString(36).padStart(9, '0') + pushCounter.toString(36).padStart(4, '0') +
            (0 until 6).map { "abcdefghijklmnopqrstuvwxyz"[(Math.random() * 26).toInt()] }.joinToString("")
    }
}
