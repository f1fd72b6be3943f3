// Stand-in for Firebase Remote Config (firebase-config is not served here): the values the
// console would publish come from remote_config.json beside this file; a key it lacks reads as
// the real defaults ("" / 0 / false).
package com.google.firebase.remoteconfig

import com.google.firebase.Firebase
import org.json.JSONObject

val Firebase.remoteConfig: FirebaseRemoteConfig get() = FirebaseRemoteConfig.getInstance()

class FirebaseRemoteConfig private constructor(private val values: JSONObject) {
    fun getString(key: String): String = values.optString(key, "")

    fun getLong(key: String): Long = values.optLong(key, 0L)

    fun getBoolean(key: String): Boolean = values.optBoolean(key, false)

    companion object {
        private val shared by lazy {
            FirebaseRemoteConfig(JSONObject(FirebaseRemoteConfig::class.java.getResourceAsStream("remote_config.json")
                ?.bufferedReader()?.use { it.readText() } ?: "{}"))
        }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared
    }
}
