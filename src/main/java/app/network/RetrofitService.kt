/*
 * Declares one POST call whose unescaped relative path and JSON list body are supplied per call.
 */
package app.network

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface RetrofitService {

    @POST("{path}")
    fun getByPath(
            @Path("path", encoded = true) path: String, @Body body: @JvmSuppressWildcards List<Any>
    ): Call<Any>
}
