/*
 * Rewrites qualifying POST requests in an OkHttp chain so the server gets four client identity
 * fields alongside the caller's own. intercept chooses whether to rewrite from the method, the
 * body's media subtype and the URL. The nested addCommonParam always builds the common fields as a
 * FormBody first. It then merges the original form fields after them, or appends the common fields
 * as parts to a rebuilt multipart body.
 */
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
 * Form POST bodies get the common params, and multipart ones too when the URL holds
 * "interocrrelay"; other POST bodies and other methods pass through unchanged.
 */
internal class CommonParamsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Returns a copy of original carrying the common fields; every branch calls post, so the
        // method stays POST.
        fun addCommonParam(original: Request): Request {
            val formBuilder = FormBody.Builder()
            formBuilder.add(
                "keyfrom",
                "${AppConstants.productName}.${AppConstants.versionName()}.android"
            )
            formBuilder.add("product", AppConstants.productName)
            formBuilder.add("model", DeviceInfo.getModel())
            formBuilder.add("imei", DeviceInfo.getImei())
            val originalBody = original.body
            // Original fields follow the common ones, so a duplicate key such as product is sent
            // twice, not replaced.
            if (originalBody is FormBody) {
                for (i in 0 until originalBody.size) {
                    val key = originalBody.name(i)
                    val value = originalBody.value(i)
                    formBuilder.add(key, value)
                }
            }
            if (originalBody is MultipartBody) {
                // Keeps every original part in order, then adds one part per common field; the
                // type becomes form-data whatever it was before.
                with(MultipartBody.Builder().setType(MultipartBody.FORM)) {
                    for (part in originalBody.parts) {
                        addPart(part)
                    }
                    val params = formBuilder.build()
                    for (i in 0 until params.size) {
                        val name = params.name(i)
                        val value = params.value(i)
                        val body = value.toRequestBody(null)
                        // Escapes line breaks and quotes in the name, so a"b becomes name="a%22b".
                        val disposition = run {
                            buildString {
                                append("form-data; name=")
                                append("\"")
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
                            .add("Content-Disposition", disposition)
                            .build()
                        val part = MultipartBody.Part.create(headers, body)
                        addPart(part)
                    }
                    val builder = original.newBuilder()
                    builder.post(build())
                    return builder.build()
                }
            }
            val builder = original.newBuilder()
            // A non-null body here is neither form nor multipart and is posted unchanged without
            // the common fields; a POST with no body gets only the common fields.
            if (originalBody != null && originalBody !is FormBody) {
                builder.post(originalBody)
            } else {
                builder.post(formBuilder.build())
            }
            return builder.build()
        }

        chain as RealInterceptorChain
        val request = chain.request()
        val method = request.method
        if (method == "POST") {
            val paramBody = request.body
            // A null body or a missing content type yields no subtype and falls through;
            // application/json; charset=utf-8 has subtype json and is sent untouched.
            if (paramBody?.contentType()?.subtype == "json") {
                //json不添加公共参数
                return chain.proceed(request)
            } else if (paramBody is MultipartBody &&
                !request.url.toString().contains("interocrrelay")
            ) {
                //multipart不添加公共参数
                return chain.proceed(request)
            }
            val newRequest = addCommonParam(request)
            return chain.proceed(newRequest)
        } else {
            return chain.proceed(request)
        }
    }
}
