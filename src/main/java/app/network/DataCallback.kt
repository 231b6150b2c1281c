/*
 * Turns untyped Retrofit responses into typed callbacks: onResponse rebuilds the body as
 * ResponseData, reports its status to ClientHolder, then sends status 0 to onSuccess and any other
 * status to onError, while conversion failures go to onParseError. onStart runs first on every
 * response and every failure.
 */
package app.network

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valrarix.httputil.ResponseData
import java.lang.reflect.ParameterizedType
import retrofit2.Call
import retrofit2.Response

abstract class DataCallback<T> : ResponseCallback<ResponseData<T>>() {

    open fun onStart() {}

    abstract fun onSuccess(data: T?, message: String)

    // Called when the server answers with a non-zero status
    open fun onError(status: Int, msg: String) {}

    // Called when the response body cannot be converted
    open fun onParseError(msg: String) {}

    override fun onFailure(call: Call<ResponseData<T>>, t: Throwable) {
        onStart()
        t.printStackTrace()
    }

    override fun onResponse(call: Call<ResponseData<T>>, response: Response<ResponseData<T>>) {
        onStart()

        try {
            // Read untyped: the body arrives as a Map through Call<Any>.
            val responseData: Any? = response.body()
            val data: ResponseData<T>?

            data = if (responseData is Map<*, *>) {
                val gson = Gson().toJson(responseData)
                Gson().fromJson<ResponseData<T>>(gson, DataTypeToken().type)
            } else {
                responseData as ResponseData<T>?
            }

            // A missing body stops here with only onStart having run.
            if (data == null) return

            ClientHolder.client.checkStatus(data.status)
            if (data.status == 0) {
                // Nested objects and lists arrive as Maps or Collections, so they are parsed again
                // with T taken from the subclass's declared supertype; for example, object :
                // DataCallback<List<Item>>() yields List<Item>. If the superclass isn't
                // parameterized, the cast throws and onParseError gets the type-conversion
                // message.
                if (data.data is Map<*, *> || data.data is Collection<*>) {
                    val gson = Gson().toJson(data.data)
                    val type = (javaClass
                            .genericSuperclass as ParameterizedType)
                            .actualTypeArguments[0]
                    onSuccess(
                            Gson().fromJson<T>(gson, type),
                            data.message
                    )
                } else {
                    onSuccess(
                            data.data,
                            data.message
                    )
                }
            } else {
                onError(data.status, data.message)
            }
        } catch (e: ClassCastException) {
            e.printStackTrace()
            onParseError("Type conversion failed")
        } catch (e: Exception) {
            e.printStackTrace()
            onParseError("Data parsing failed")
        }
    }

    private inner class DataTypeToken : TypeToken<ResponseData<T>>()
}
