/*
 * Builds the shared HTTP stack: every request goes through SigningInterceptor and CustomDns on one
 * OkHttp client, Retrofit converts bodies with Gson, and RetrofitService is created on top of it.
 */
package app.network

import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient : ServiceFactory() {
    /**
     * Public so callers can fill its params; while that map is empty, requests go out unsigned.
     */
    val interceptor = SigningInterceptor()
    private val httpClient: OkHttpClient = OkHttpClient.Builder().also {
        it.retryOnConnectionFailure(true)
        it.connectTimeout(60L, TimeUnit.SECONDS)
        it.dns(CustomDns())
        it.addInterceptor(interceptor)
    }.build()
    private val retrofit: Retrofit = Retrofit.Builder().run {
        client(httpClient)
        // Read only once, here, so later changes to AppConfig.baseUrl don't reach an existing
        // client.
        baseUrl(AppConfig.baseUrl)
        addConverterFactory(GsonConverterFactory.create(Gson()))
        build()
    }
    val service: RetrofitService = retrofit.create(RetrofitService::class.java)
    var lastCall: Call<in Any>? = null
}
