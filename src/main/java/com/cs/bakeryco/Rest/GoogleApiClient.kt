/*
 * Builds one Retrofit instance on first use, aimed at BuildConfig.GOOGLE_API_URL, with Gson
 * converting bodies and connect and read timeouts of CONNECTION_TIMEOUT seconds; getClient returns
 * that same instance to every caller.
 */
package com.cs.bakeryco.Rest

import com.cs.bakeryco.BuildConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/** Retrofit for the distance service (APIInterface.getTrafficTime). */
object GoogleApiClient {

    private val client: Retrofit = Retrofit.Builder()
        .baseUrl(BuildConfig.GOOGLE_API_URL)
        .client(
            OkHttpClient.Builder()
                .connectTimeout(BuildConfig.CONNECTION_TIMEOUT.toLong(), TimeUnit.SECONDS)
                .readTimeout(BuildConfig.CONNECTION_TIMEOUT.toLong(), TimeUnit.SECONDS)
                .build()
        )
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    @JvmStatic
    fun getClient(): Retrofit = client
}
