/*
 * Retrofit calls against a server chosen by IP: one form POST carrying the whole request, and one
 * reachability GET.
 */
package com.ixvatra.ns.data.remote

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface ApiService {

    /**
     * The body comes back raw, so the caller parses it; wrapping it in Response lets callers read
     * the HTTP status without an exception.
     */
    @POST("apins.php")
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    suspend fun executeRequest(
        @Field("i") request: String
    ): Response<ResponseBody>

    /**
     * Offline, NetworkModule's interceptor replaces this Cache-Control with its only-if-cached
     * header.
     */
    @GET("chkserver.php")
    @Headers("Cache-Control: no-cache, no-store")
    suspend fun checkServer(): Response<ResponseBody>

}
