/*
 * Opens an address either in the store app or in a browser, depending on the flag passed in and
 * which packages are installed. open stores the context, address, productId and showTip in fields
 * of this shared object, and openStore reads them later, including from OkHttp callback threads.
 * openStore turns store web links into market links. For any other address it follows HTTP
 * redirects and calls itself again with the final URL, showing a loading dialog while it does.
 * Once retryCount reaches zero it logs an event and falls back to open with flag 4. On success it
 * resets the counter, closes the dialog, logs events and starts the store activity.
 */
package app.links

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import app.event.FlagEvent
import app.network.ResponseCallback
import app.tracking.Tracker
import app.util.LoadingDialog
import com.common.base.app.BaseApplication
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.Arrays
import java.util.UUID
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.greenrobot.eventbus.EventBus

object LinkOpener {

    val instance get() = this

    var address: String = ""
    var productId: String = ""
    var appContext: Context = BaseApplication.context
    var showTip = false
    var retryCount = 3
    var dialog: LoadingDialog? = null
    var pendingFlag = false

    fun open(context: Context, address: String, flag: Int, productId: String, showTip: Boolean) {
        appContext = context
        this.address = address
        this.productId = productId
        this.showTip = showTip
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val defaultBrowser = "com.android.browser"
        // Flag values other than 1 and 4 do nothing.
        when (flag) {
            1 -> {
                if (isPackageInstalled(context, "com.android.vending")) {
                    openStore(address)
                } else {
                    intent.data = Uri.parse(if (address.contains("market://details?id"))
                        address.replace("market://", "https://play.google.com/store/apps/") else address)
                    intent.setPackage(if (isPackageInstalled(context, "com.android.chrome")) "com.android.chrome" else defaultBrowser)
                    if (intent.resolveActivity(context.packageManager) != null) {
                        context.startActivity(intent)
                    }
                }
            }
            4 -> {
                intent.data = Uri.parse(if (address.contains("market://details?id"))
                    address.replace("market://", "https://play.google.com/store/apps/") else address)
                if (isPackageInstalled( context,"com.android.chrome")) {
                    intent.setPackage(if (isPackageInstalled(context, "com.android.chrome")) "com.android.chrome" else defaultBrowser)
                }
                // Without Chrome installed no package is set, so the system picks any handler for
                // the URL.
                context.startActivity(intent)
            }
        }
    }

    /**
     * Returns true only when getPackageInfo succeeds; any exception counts as not installed.
     */
    fun isPackageInstalled(context: Context, targetPackage: String): Boolean {
        val pm: PackageManager = context.packageManager
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA)
        } catch (e: Exception) {
            return false
        }
        return true
    }

    /**
     * Does nothing when the package has no launch intent.
     */
    fun launchApp(context: Context, targetPackage: String) {
        val i: Intent? = context.packageManager.getLaunchIntentForPackage(targetPackage)
        if (i != null) {
            context.startActivity(i)
        }
    }

    fun openStore(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val link = if (url.contains("market://details?id")) url else if (url.contains("https://play.google.com/store/apps/details?id")) url.replace("https://play.google.com/store/apps/", "market://") else if (url.contains("http://play.google.com/store/apps/details?id")) url.replace("http://play.google.com/store/apps/", "market://") else ""
        if (android.text.TextUtils.isEmpty(link)) {
            // After the retries run out, open the address in the browser instead
            if (retryCount == 0) {
                AppEventsLogger.newLogger(appContext).logEvent("speech", null)
                FirebaseAnalytics.getInstance(appContext).logEvent("speech", null)
                // The fallback event's details are an empty JSON array. The counter is reset
                // before reopening, so a later call starts a fresh sequence.
                Tracker.getInstance().postData("/idea/hi/happenLog", listOf(listOf("speech", "[]", System.currentTimeMillis(), productId)), ResponseCallback())
                if (dialog != null && dialog!!.isShowing) {
                    dialog!!.cancel()
                }
                retryCount = 3
                open(appContext, address, 4, productId, showTip)
                return
            }

            // refresh is true only on the first attempt of a sequence, so that attempt replaces
            // any old dialog and later attempts reuse it.
            val refresh = retryCount == 3
            try {
                if (dialog == null || refresh) {
                    dialog = LoadingDialog(appContext)
                }
                // Exceptions from creating or showing the dialog are swallowed, so the redirect
                // request still goes out.
                if (dialog == null || !dialog!!.isShowing) {
                    dialog?.show()
                }
            } catch (ignored: Exception) {
            }
            // Trace from 3: the first call leaves 2 and sends a request, then 1, then 0, each time
            // with a request. The fourth call sees 0 and falls back, so at most three requests are
            // made.
            retryCount--

            // Follow the address's redirects and try again with where it ends up
            GlobalScope.launch {
                // onFailure retries the same URL. onResponse uses response.request.url, which
                // OkHttp sets to the last URL after following redirects. The response is closed
                // because its body is never read.
                OkHttpClient()
                        .newCall(Request.Builder().url(url).build())
                        .enqueue(object : Callback {
                            override fun onFailure(call: Call, e: IOException) {
                                openStore(url)
                            }

                            override fun onResponse(call: Call, response: Response) {
                                response.close()
                                openStore(response.request.url.toString())
                            }

                        })

            }
            return
        }
        // Success path: the dialog is closed and the counter reset so the next call starts again
        // from 3.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.cancel()
        }

        retryCount = 3
        intent.data = Uri.parse(link)
        intent.setPackage("com.android.vending")
        // If no activity handles the intent for the store package, nothing is logged or started.
        if (intent.resolveActivity(appContext.packageManager) != null) {
            if (showTip) {
                EventBus.getDefault().post(FlagEvent(pendingFlag))
            }
            AppEventsLogger.newLogger(appContext).logEvent("untied", null)
            FirebaseAnalytics.getInstance(appContext).logEvent("untied", null)
            // The event details are a JSON array of a random UUID and the market link.
            Tracker.getInstance().postData("/idea/hi/happenLog", listOf(listOf("untied", Gson().toJson(Arrays.asList(UUID.randomUUID().toString(), link)), System.currentTimeMillis(), productId)), ResponseCallback())
            appContext.startActivity(intent)
        }
    }
}
