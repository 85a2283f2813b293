/*
 * Fetches ip.txt as a raw body from the base URL NetworkModule.ipService uses.
 */
package com.ixvatra.ns.data.remote

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET

interface IpService {
    @GET("ip.txt")
    suspend fun getServerIp(): Response<ResponseBody>
}
