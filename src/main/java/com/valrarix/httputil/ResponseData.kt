package com.valrarix.httputil

import e.d.d.i_2

class ResponseData<T> {

    private var status: Int = 0
    private var message: String = ""
    private var data: T? = null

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
     * The text form is delegated wholly to i_2().f(this); no field is formatted here.
     */
    override fun toString(): String {
        return i_2().f(this)
    }
}
