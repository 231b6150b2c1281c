/*
 * Stores the application instance in a static field during onCreate, so code without a Context can
 * reach it.
 */
package com.common.base.app

import android.app.Application
import android.content.Context

/**
 * Application的父类，保存全局的Context。
 */
open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
    }

    companion object {
        /**
         * Reading this before onCreate runs throws UninitializedPropertyAccessException.
         */
        lateinit var context: Context
    }
}
