/*
 * OkHttp interceptor that reports calls tagged with an "api" header to ApiEventReporter. It strips
 * the header, forwards the request and classifies the outcome as Succeed, Failed or Timeout. The
 * reporter receives the start time, a failure string and the filtered form body. Responses are
 * returned and exceptions rethrown unchanged, and untagged requests pass through without logging.
 */
package analytics

import com.google.gson.JsonObject

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import java.io.IOException
import java.io.InterruptedIOException
import java.net.SocketTimeoutException

class ApiLoggingInterceptor : Interceptor {

    /**
     * label is the text stored in the event's result field.
     */
    sealed class InterceptResult(val label: String) {
        object Succeed : InterceptResult("Succeed")
        object Failed : InterceptResult("Failed")
        object Timeout : InterceptResult("Timeout")
    }

    companion object {
        @JvmStatic
        fun formBodyToJson(request: Request): JsonObject {
            return JsonObject().apply {
                val body = request.body
                if (body is FormBody) {
                    for (i in 0 until body.size) {
                        val key = body.name(i)
                        val value = body.value(i)
                        if (key !in ApiEventReporter.ignoredFormKeys) {
                            addProperty(key, value)
                        }
                    }
                }
            }
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var apiValue: String? = null
        // The header is removed before sending; without it the request goes on unchanged and
        // nothing is logged.
        val realRequest = request.header("api")?.let { apiName ->
            apiValue = apiName
            request.newBuilder().apply {
                removeHeader("api") // remove api header
            }.build()
        } ?: request
        val apiName = apiValue ?: return chain.proceed(realRequest)

        val extraParams = LinkedHashMap<String, String>()
        var amendRequest = realRequest
        if (apiName.equals("event-track") || apiName.equals("event-track-fb")) {
            val url = amendRequest.url.toString()
            amendRequest = amendRequest.newBuilder().url(url).build()
            // The event query value becomes extraParams code. Example:
            // "...?event=Purchase&keyfrom=x" gives code "Purchase"; values stay URL-encoded, and a
            // missing event gives an empty string.
            val params = url.split("?").getOrNull(1)?.split("&")?.associate {
                val (k, v) = it.split("=").let { e -> (e.getOrNull(0) ?: "") to (e.getOrNull(1) ?: "") }
                k to v
            } ?: emptyMap()
            extraParams["code"] = params.getOrDefault("event", "")
        }
        val requestUrl = amendRequest.url.toString()
        val requestTime = System.currentTimeMillis()
        var response: Response? = null
        try {
            response = chain.proceed(amendRequest)
            val httpCode = response.code
            if (httpCode == 101 || httpCode in 200 until 300) {
                ApiEventReporter.logApiCall(
                    apiName,
                    requestTime,
                    InterceptResult.Succeed,
                    null,
                    forms = formBodyToJson(amendRequest),
                    extraParams = extraParams
                )
            } else {
                ApiEventReporter.logApiCall(
                    apiName,
                    requestTime,
                    InterceptResult.Failed,
                    "${httpCode}_${requestUrl}_${response.peekBody(Long.MAX_VALUE).string()}",
                    forms = formBodyToJson(amendRequest),
                    extraParams = extraParams
                )
            }
            return response
        } catch (timeout: Exception) {
            when {
                // SocketTimeoutException extends InterruptedIOException, so it must be tested
                // before the cancel branch or timeouts would go unreported.
                timeout is SocketTimeoutException -> {
                    ApiEventReporter.logApiCall(
                        apiName,
                        requestTime,
                        InterceptResult.Timeout,
                        "${response?.code}_${requestUrl}_${response?.body?.string() ?: ""}",
                        forms = formBodyToJson(amendRequest),
                        extraParams = extraParams
                    )
                }
                // An IOException counts as cancelled only when its message is exactly "Canceled".
                timeout is IOException && timeout.message == "Canceled" || timeout is InterruptedIOException -> {
                    // cancelled or interrupted calls are not reported
                }
                else -> {
                    ApiEventReporter.logApiCall(
                        apiName,
                        requestTime,
                        InterceptResult.Failed,
                        "${response?.code}_${requestUrl}_${response?.body?.string() ?: timeout.toString()}",
                        forms = formBodyToJson(amendRequest),
                        extraParams = extraParams
                    )
                }
            }
            // Rethrown in every branch, including the unreported one, so callers see the original
            // failure.
            throw timeout
        }
    }
}
