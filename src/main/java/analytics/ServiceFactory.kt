package analytics

import retrofit2.converter.gson.GsonConverterFactory as DefaultAdapterFactory
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

object ServiceFactory {

    /**
     * The one setting for the app's server: every ApiService path and the log-stats upload URL
     * resolve against it. It points at this machine, where stubs/server serves the backend.
     */
    const val BASE_URL = "http://127.0.0.1:18086/"

    /**
     * Built once on first access; logging is added first, so it sees each request before the
     * common params are added.
     */
    val api: ApiService =
        Retrofit.Builder()
            .client(
                okhttp3.OkHttpClient.Builder()
                    .connectTimeout(5000L, TimeUnit.MILLISECONDS)
                    .readTimeout(30000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                    .addInterceptor(ApiLoggingInterceptor())
                    .addInterceptor(CommonParamsInterceptor())
                    .build()
            )
            .addConverterFactory(DefaultAdapterFactory.create())
            .baseUrl(
                BASE_URL
            )
            .build()
            .create(ApiService::class.java)
}
