/*
 * Serialized analytics record for one drama event, its JSON keys set with Gson names; scene, user
 * id and device OS fill themselves in when omitted.
 */
package app.foryou

import com.google.gson.annotations.SerializedName as JsonName
import com.google.firebase.auth.FirebaseAuth

/**
 * Defaults are evaluated per construction, so eventScene and userId reflect the state at that
 * moment, and userId becomes empty when no user is signed in.
 */
class AnalyticsEvent(
    @field:JsonName("dramaId") private val dramaId: String,
    @field:JsonName("eventType") private val eventType: String,
    @field:JsonName("duration") private val duration: Long? = null,
    @field:JsonName("eventScene") private val eventScene: String = FeedTab.currentScene(),
    @field:JsonName("userId") private val userId: String = FirebaseAuth.getInstance().uid.orEmpty(),
    @field:JsonName("deviceOs") private val deviceOs: String = "ANDROID",
    @field:JsonName("playletId") private val playletId: String? = null,
    @field:JsonName("vodId") private val vodId: String? = null,
    @field:JsonName("type2") private val type2: Long? = null,

)
