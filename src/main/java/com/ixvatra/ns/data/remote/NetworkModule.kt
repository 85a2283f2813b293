/*
 * Owns the one shared OkHttpClient and builds Retrofit clients on top of it: one for the config
 * server that serves ip.txt, and one ApiService per server address. initialize must run before
 * requests go out; until then getClient hands out a plain client with no cache and no added
 * headers. The config Retrofit is rebuilt on every ipService read, so a changed configBaseUrl
 * takes effect at once. ApiService instances, by contrast, are kept per address string and reused.
 */
package com.ixvatra.ns.data.remote

import android.content.Context
import com.ixvatra.ns.util.NetworkUtils
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkModule {

    private const val BASE_URL_CONFIG = "http://config-server.example/"

    // okhttp
    private var okHttpClient: OkHttpClient? = null
    private var appContext: Context? = null

    fun getAppContext(): Context? {
        return appContext
    }

    // --- Config server: server IP lookup ---
    /**
     * Where ip.txt is fetched from. It defaults to the company's config server; a host that runs
     * the app elsewhere sets it before the first lookup.
     */
    var configBaseUrl: String = BASE_URL_CONFIG

    /**
     * Retrofit requires the base URL to end in "/", so any configBaseUrl value must keep the
     * trailing slash or building throws.
     */
    private val retrofitConfig: Retrofit get() =
        Retrofit.Builder()
            .baseUrl(configBaseUrl)
            .client(getClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    val ipService: IpService get() = retrofitConfig.create(IpService::class.java)

    fun initialize(context: Context) {
        appContext = context.applicationContext
        // 10 * 1024 * 1024 = 10,485,760 bytes, computed as Int and then widened to Long.
        val cacheSize = (10 * 1024 * 1024).toLong()
        val cache = Cache(File(context.cacheDir, "http_cache"), cacheSize)

        okHttpClient = OkHttpClient.Builder()
            .cache(cache)
            .addInterceptor { chain ->
                val request = chain.request()
                val newRequest = request.newBuilder()
                    .header("User-Agent", "Dalvik/2.1.0 (Linux; U; Android 16; 23113RKC6G Build/BP2A.250605.031.A3)")
                    .header("Accept-Encoding", "gzip")
                    .header("Connection", "Keep-Alive")
                    .apply {
                        // Offline: serve from the HTTP cache (up to a week stale)
                        if (!NetworkUtils.isInternetAvailable(context)) {
                            // 604800 seconds is seven days; with only-if-cached, a cache miss gets
                            // a 504 from OkHttp instead of going to the network.
                            header("Cache-Control", "public, only-if-cached, max-stale=604800")
                        }
                    }
                    .build()
                chain.proceed(newRequest)
            }
            .build()
    }

    private fun getClient(): OkHttpClient {
        // Before initialize, each call builds a new bare client.
        return okHttpClient ?: OkHttpClient.Builder().build()
    }

    // --- Dynamic Retrofit for IP ---
    fun getDynamicRetrofit(serverIp: String): Retrofit {
        return Retrofit.Builder()
            .baseUrl("http://$serverIp/")
            .client(getClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private val dynamicRetrofits = ConcurrentHashMap<String, ApiService>()

    fun getApiService(serverIp: String): ApiService {
        // The lambda may run more than once under contention, but only one instance is stored per
        // key. Keys are exact strings and are never removed.
        return dynamicRetrofits.getOrPut(serverIp) {
            getDynamicRetrofit(serverIp).create(ApiService::class.java)
        }
    }
}
