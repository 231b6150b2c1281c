/*
 * Prepares the app at start in a fixed order. It sets the backend address and secret on AppConfig
 * and builds a client tag from the package name and version. It then stores a per-launch session
 * id and a persistent aid in Tracker. Only after these values are in place does it start SDK setup
 * and receiver registration on background coroutines.
 */
package com.meltelor.instan.uang.cash.loans.app

import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Base64

import com.common.base.app.BaseApplication
import app.util.UserPrefsInit
import app.network.AppConfig
import app.startup.InitThirdSdkTask
import app.startup.RegisterReceiverTask
import app.tracking.Tracker
import com.android.installreferrer.api.InstallReferrerClient
import com.google.gson.Gson

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.util.UUID

class MyApp : BaseApplication() {
    companion object {
        const val DEFAULT_FLAG = 0
    }

    lateinit var referrerClient: InstallReferrerClient

    override fun onCreate() {
        super.onCreate()

        // The lender.baseUrl system property points runs and tests at another backend.
        AppConfig.baseUrl = System.getProperty("lender.baseUrl", "https://www.lender.example")
        AppConfig.appSecret = "YOUR_APP_SECRET"

        //init client tag && aid
        val versionName: String = try {
            // If the package lookup fails, versionName falls back to an empty string.
            packageManager.getPackageInfo(packageName, MyApp.DEFAULT_FLAG).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
        // From P the long version code is used, and older releases widen the int versionCode; a
        // failed lookup gives 0.
        val versionCode: Long = try {
            val packageInfo = packageManager.getPackageInfo(packageName, MyApp.DEFAULT_FLAG)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode.toLong()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            0L
        }
        // For example, package a.b with version 1.0 and code 5 gives googlePlay:a.b(1.0<5>),
        // encoded as URL-safe Base64 on one line with padding removed.
        AppConfig.caseValue = Base64.encodeToString(
            ("googlePlay:" + packageName + "(" + versionName + "<" + versionCode + ">)").encodeToByteArray(),
            Base64.URL_SAFE or Base64.NO_WRAP
        ).replace("=", "")

        // A new random UUID is made on every onCreate, so this value changes each time the process
        // starts.
        Tracker.getInstance().saveValue("sitting", UUID.randomUUID().toString())
        // Reading value runs the initializer at once, so userPrefs is ready before aid is read.
        val userPrefs = lazy(LazyThreadSafetyMode.SYNCHRONIZED, UserPrefsInit(this)).value
        var aid = userPrefs.aid

        // The aid comes from the in-memory field, then the stored "aid" preference, then a fresh
        // UUID saved through Gson().toJson.
        if (!TextUtils.isEmpty(aid)) {
            // nothing need to do
        } else {
            userPrefs.aid = userPrefs.prefs.getString("aid", "")
            aid = userPrefs.aid
            if (TextUtils.isEmpty(aid)) {
                aid = UUID.randomUUID().toString()
                userPrefs.aid = aid
                // Gson stores the id as a JSON string with surrounding quotes, so later reads at
                // the stored-preference step return the quoted form.
                userPrefs.prefs.edit().putString("aid", Gson().toJson(aid))
                    .apply()
            }
        }

        // Removes the JSON quotes, so a stored or fresh id reaches Tracker as the bare UUID.
        aid = aid?.replace("\"", "")
        Tracker.getInstance().saveValue("aid", aid)

        // GlobalScope is not tied to the app's lifecycle, and onCreate does not wait for either
        // task, so the two tasks have no fixed order between them.
        GlobalScope.launch { InitThirdSdkTask(this@MyApp)() }

        GlobalScope.launch { RegisterReceiverTask(this@MyApp)() }
    }
}
