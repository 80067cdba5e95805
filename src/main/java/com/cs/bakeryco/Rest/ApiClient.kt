package com.cs.bakeryco.Rest

import android.os.Handler
import android.os.Looper
import com.cs.bakeryco.BasicApplication
import com.cs.bakeryco.BuildConfig
import com.cs.bakeryco.Utils.UserPreferences
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Retrofit for the shop backend. Each request carries the stored auth token as
 * "Authorization: Bearer <token>", unless the call sets Authorization itself (the token refresh and
 * logout send the refresh token there) or no token is stored yet.
 */
object ApiClient {

    @JvmField
    val client: Retrofit = Retrofit.Builder()
        .baseUrl(BuildConfig.BACKEND_URL)
        .client(
            OkHttpClient.Builder()
                .connectTimeout(BuildConfig.CONNECTION_TIMEOUT.toLong(), TimeUnit.SECONDS)
                .readTimeout(BuildConfig.CONNECTION_TIMEOUT.toLong(), TimeUnit.SECONDS)
                .writeTimeout(BuildConfig.CONNECTION_TIMEOUT.toLong(), TimeUnit.SECONDS)
                .addInterceptor { chain ->
                    val token = BasicApplication.context?.let { UserPreferences(it).authToken() }
                    chain.proceed(withAuth(chain.request(), token))
                }
                .build()
        )
        .addConverterFactory(GsonConverterFactory.create())
        // Callbacks run on the main thread, as Retrofit does by itself on a device (not on a plain JVM).
        .callbackExecutor { command -> Handler(Looper.getMainLooper()).post(command) }
        .build()

    @JvmStatic
    fun getClient(): Retrofit = client

    @JvmStatic
    fun withAuth(request: Request, token: String?): Request {
        if (token.isNullOrEmpty() || request.header("Authorization") != null) return request
        return request.newBuilder().header("Authorization", "Bearer $token").build()
    }
}
