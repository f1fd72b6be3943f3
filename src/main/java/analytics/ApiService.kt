/*
 * Declares the Retrofit suspend endpoints for recommendations, email events, event tracking,
 * attribution binding and fingerprint lookup. Each carries an "api:<name>" header that
 * ApiLoggingInterceptor reads, strips and uses as the logged api name, and ApiEventReporter adds
 * extra fields for some of these names.
 */
package analytics

import com.google.firebase.auth.FirebaseAuth

import welvaren.FacebookEvent
import welvaren.TikTokEvent
import welvaren.Web2AppAttributionInfo

import app.foryou.AnalyticsEvent
import app.foryou.DramaKey

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

import network.ApiResponse

interface ApiService {

    /**
     * Fills userId from FirebaseAuth; when no user is signed in uid is null and an empty string is
     * sent.
     */
    suspend fun recommendForCurrentUser(eventScene: String): ApiResponse<List<DramaKey>> {
        val userId = FirebaseAuth.getInstance().uid
        return getRecommendedDramas(eventScene, userId ?: "")
    }

    @GET("/interdrama/api/recommend/get_recommended_drama_list")
    @Headers("api:recommend-get")
    suspend fun getRecommendedDramas(
        @Query("eventScene") eventScene: String,
        @Query("userId") userId: String
    ): ApiResponse<List<DramaKey>>

    @Headers("api:recommend-report")
    @POST("/interdrama/api/recommend/upload_user_action")
    suspend fun uploadRecommendAction(@Body event: AnalyticsEvent): ApiResponse<Any>

    /**
     * Form encoding makes the body a FormBody, so a failed call logs emailEventId and eventData in
     * the trace forms.
     */
    @FormUrlEncoded
    @Headers("api:email-event-info")
    @POST("/intervip/api/user/email-event-info")
    suspend fun sendEmailEventInfo(
        @Field("emailEventId") emailEventId: String,
        @Field("eventData") eventData: String
    ): ApiResponse<Any>

    @Headers("api:event-track")
    @POST("/intermarket/api/tiktok-pixel/event-track")
    suspend fun trackTiktokEvent(
        @Body events: List<TikTokEvent>,
        @Query("event") event: String,
        @Query("keyfrom") keyfrom: String,
        @Query("branch") branch: String
    ): ApiResponse<Any>

    @Headers("api:bind-tiktok")
    @POST("/intermarket/api/tiktok-event-attribute/bind")
    suspend fun bindTiktokEvent(
        @Query("userId") userId: String,
        @Query("originalOrderId") originalOrderId: String,
        @Query("properties") properties: String?,
        @Query("ttclid") ttclid: String,
        @Query("ttp") ttp: String,
        @Query("adip") adip: String,
        @Query("adua") adua: String,
        @Query("vendor") vendor: String,
        @Query("page") page: String,
        @Query("user") user: String,
        @Query("extra") extra: String
    ): ApiResponse<Any>

    /**
     * Logged like event-track, but clid comes from Web2AppAttribution.fbc.
     */
    @Headers("api:event-track-fb")
    @POST("/intermarket/api/facebook-pixel/event-track-by-product")
    suspend fun trackFacebookEvent(
        @Body events: List<FacebookEvent>,
        @Query("event") event: String,
        @Query("keyfrom") keyfrom: String
    ): ApiResponse<Any>

    @Headers("api:bind-facebook")
    @POST("/intermarket/api/facebook-event-attribute/bind")
    suspend fun bindFacebookEvent(
        @Query("userId") userId: String,
        @Query("originalOrderId") originalOrderId: String,
        @Query("fbc") fbc: String,
        @Query("fbp") fbp: String,
        @Query("adip") adip: String,
        @Query("adua") adua: String,
        @Query("vendor") vendor: String,
        @Query("adAppData") adAppData: String,
        @Query("adUserData") adUserData: String
    ): ApiResponse<Any>

    /**
     * For "query-fingerprint" the reporter adds external_id and gaid read from MMKV, when they are
     * present.
     */
    @GET("/intermarket/api/fingerprint/queryAll")
    @Headers("api:query-fingerprint")
    suspend fun queryFingerprint(
        @Query("fingerprint") fingerprint: String, @Query("keyfrom") keyfrom: String): ApiResponse<List<Web2AppAttributionInfo>>
}
