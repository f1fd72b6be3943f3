package analytics

import app.ui.DeviceInfo
import com.cydetro.movie.AppConstants
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain

/**
 * POST bodies get the common params, except JSON bodies and multipart bodies whose URL lacks
 * "interocrrelay"; other methods pass through unchanged.
 */
internal class CommonParamsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        fun addCommonParam(original: Request): Request {
            val formBuilder = FormBody.Builder()
            formBuilder.a(
                "keyfrom",
                "${AppConstants.productName}.${AppConstants.versionName}.android"
            )
            formBuilder.a("product", AppConstants.productName)
            formBuilder.a("model", DeviceInfo.getModel())
            formBuilder.a("imei", DeviceInfo.getImei())
            val originalBody = original.d
            // The builder's own lists, so they hold the common params and the copied form fields
            val encodedNames = formBuilder.b
            val encodedValues = formBuilder.c
            if (originalBody is FormBody) {
                for (i in 0 until originalBody.a.size) {
                    val key = originalBody.a(i)
                    val value = originalBody.b(i)
                    formBuilder.a(key, value)
                }
            }
            // Multipart keeps every original part and appends each common param as its own
            // form-data part, returning from inside this block.
            if (originalBody is MultipartBody) {
                with(MultipartBody.Builder().setType(MultipartBody.g)) {
                    for (part in originalBody.b) {
                        addPart(part)
                    }
                    val params = FormBody(encodedNames, encodedValues)
                    for (i in 0 until params.a.size) {
                        val name = params.a(i)
                        val value = params.b(i)
                        // A null content type leaves the part with only its Content-Disposition
                        // header.
                        val body = value.toRequestBody(null)
                        val disposition = run {
                            buildString {
                                append("form-data; name=")
                                append("\"")
                                // Escapes newline, carriage return and quote so the name cannot
                                // end the quoted value, e.g. a"b becomes name="a%22b".
                                for (element in name) {
                                    when (element) {
                                        '\n' -> append("%0A")
                                        '\r' -> append("%0D")
                                        '"' -> append("%22")
                                        else -> append(element)
                                    }
                                }
                                append("\"")
                            }
                        }
                        val headers = Headers.Builder()
                            .d("Content-Disposition", disposition)
                            .build()
                        val part = MultipartBody.Part.create(headers, body)
                        addPart(part)
                    }
                    val builder = Request.Builder(original)
                    builder.e(build())
                    return builder.build()
                }
            }
            val builder = Request.Builder(original)
            if (originalBody is MultipartBody) {
                builder.e(originalBody)
            } else {
                builder.e(FormBody(encodedNames, encodedValues))
            }
            return builder.build()
        }

        // Throws ClassCastException if the chain is any other implementation.
        chain as RealInterceptorChain
        val request = chain.e
        val method = request.b
        if (method == "POST") {
            val paramBody = request.d
            if (paramBody?.contentType()?.c == "json") {
                //json不添加公共参数
                return chain.proceed(request)
            } else if (paramBody is MultipartBody &&
                !request.a.i.contains("interocrrelay")
            ) {
                //multipart不添加公共参数
                return chain.proceed(request)
            }
            // A POST with no body also reaches here and is sent with a form of just the common
            // params.
            val newRequest = addCommonParam(request)
            return chain.proceed(newRequest)
        } else {
            return chain.proceed(request)
        }
    }
}
