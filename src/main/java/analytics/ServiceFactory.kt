package analytics

import converter.DefaultAdapterFactory
import rest.Retrofit
import java.util.concurrent.TimeUnit

object ServiceFactory {

    /**
     * Built once on first access; logging is added first, so it sees each request before the
     * common params are added.
     */
    val api: ApiService =
        Retrofit.Builder()
            .client(
                okhttp3.OkHttpClient.Builder()
                    .a(5000L, TimeUnit.MILLISECONDS)
                    .c(30000L, TimeUnit.MILLISECONDS)
                    .d(30000L, TimeUnit.MILLISECONDS)
                    .addInterceptor(ApiLoggingInterceptor())
                    .addInterceptor(CommonParamsInterceptor())
                    .build()
            )
            .addConverterFactory(DefaultAdapterFactory.create())
            .baseUrl(
                "https://api.service.example"
            )
            .build()
            .create(ApiService::class.java)
}
