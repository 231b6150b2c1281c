/*
 * Gives Retrofit callbacks that do nothing, so subclasses override only the events they need.
 */
package app.network

import com.valrarix.httputil.ResponseData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class ResponseCallback<T : ResponseData<*>> : Callback<T> {

    override fun onFailure(call: Call<T>, t: Throwable) {

    }

    override fun onResponse(call: Call<T>, response: Response<T>) {

    }
}

// A callback for posts whose answer nobody reads
fun ResponseCallback() = ResponseCallback<ResponseData<*>>()
