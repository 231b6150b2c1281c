/*
 * Generic response holder with a status (default 0), a message (default "") and a nullable payload
 * of type T. It offers explicit getters and setters over public fields and prints itself as Gson
 * JSON.
 */
package com.valrarix.httputil

import com.google.gson.Gson

class ResponseData<T> {

    @JvmField var status: Int = 0
    @JvmField var message: String = ""
    @JvmField var data: T? = null

    fun getStatus(): Int {
        return status
    }

    fun setStatus(status: Int) {
        this.status = status
    }

    fun getMessage(): String {
        return message
    }

    fun setMessage(message: String) {
        this.message = message
    }

    fun getData(): T? {
        return data
    }

    fun setData(data: T?) {
        this.data = data
    }

    /**
     * The text form is delegated wholly to Gson().toJson(this); no field is formatted here.
     */
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
