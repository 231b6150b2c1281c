/*
 * Sends event and data records to server paths through a single ApiClient. The instance comes from
 * a lazily created singleton, and its init reuses or registers ServiceFactory.instance. The
 * logging methods build records of event name, JSON details, timestamp in ms and productId. They
 * hand these to postData, which calls getByPath and enqueues the call with the caller's callback.
 * saveValue writes key/value pairs into the client's interceptor params map.
 */
package app.tracking

import app.network.ApiClient
import app.network.ServiceFactory
import app.network.ResponseCallback
import com.google.gson.Gson
import retrofit2.Callback
import java.util.UUID

class Tracker {

    companion object {
        /**
         * SYNCHRONIZED means only one Tracker is created even if several threads ask first at
         * once.
         */
        private val instanceLazy: Tracker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Tracker()
        }
        @JvmStatic
        fun getInstance(): Tracker {
            return instanceLazy
        }
    }

    /**
     * Held as a ServiceFactory, but saveValue and postData cast it to ApiClient.
     */
    var store: ServiceFactory? = null

    init {
        // One client is shared by all instances
        var apiClient = ServiceFactory.instance
        // Reuses ServiceFactory.instance when set, so every Tracker posts through one client;
        // otherwise it creates and registers an ApiClient.
        if (apiClient == null) {
            apiClient = ApiClient()
            ServiceFactory.instance = apiClient
            store = apiClient
        } else {
            store = apiClient
        }

    }

    /**
     * A null key or value throws NullPointerException through !!. The params map is created on
     * first use, and a repeated key overwrites its old value.
     */
    fun saveValue(key: String?, value: String?) {
        if (store != null) {
            val interceptor = (store as ApiClient).interceptor
            val paramKey = key!!
            val paramValue = value!!
            if (interceptor.params == null) {
                interceptor.params = HashMap()
            }
            interceptor.params!![paramKey] = paramValue
        }
    }

    fun logPageEvent(productId: String, pageName: String, areaName: String, pageIndex: Int, callBack: ResponseCallback<*>) {
        val uuid = UUID.randomUUID()
        // For example, this gives ["<uuid>","home","top",2] for page "home", area "top" and index
        // 2.
        val query = Gson().toJson(mutableListOf(uuid.toString(), pageName, areaName, pageIndex))

        val dataList = mutableListOf("catechumen", query, System.currentTimeMillis(), productId)
        postData("/idea/hi/happenLog", listOf(dataList), callBack)
    }

    fun logPageInvolved(pageName: String, callBack: ResponseCallback<*>) {
        // The productId slot holds 0 here.
        val dataList = mutableListOf("get_involved_in", Gson().toJson(listOf(pageName)), System.currentTimeMillis(), 0)
        postData("/idea/hi/happenLog", listOf(dataList), callBack)
    }

    fun postData(path: String, data: List<Any>, callBack: ResponseCallback<*>) {
        if (store != null) {
            val apiClient = store!! as ApiClient
            // lastCall keeps only the most recent call; this post enqueues its own.
            val call = apiClient.service.getByPath(path, data)
            apiClient.lastCall = call
            // Exceptions from enqueue are dropped and never reach the caller.
            try {
                // The callback is cast unchecked to Callback<Any> to fit the call's type.
                call.enqueue(callBack as Callback<Any>)
            } catch (ignored: Exception) {

            }

        }
    }

    fun fetchProduct(callBack: ResponseCallback<*>) {
        postData("/idea/hi/getTheproduct", listOf(listOf("554", "new")), callBack)
    }

    /**
     * The list is sent as given, without being wrapped in an outer list the way the event methods
     * do.
     */
    fun uploadDeviceInfo(list: List<Any>, callBack: ResponseCallback<*>) {
        postData("/idea/hi/setdeviceinfo", list, callBack)
    }

}
