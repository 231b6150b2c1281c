/*
 * Gathers device facts and reports them through Tracker in up to three separate uploads, each a
 * list of [key, value] pairs under numeric keys. First it sends build, time zone, language and
 * screen values in one batch. Then, only if Google Play is installed, it fetches the install
 * referrer asynchronously and sends it once the connection succeeds. Last it looks up the
 * advertising ID and sends it. That lookup blocks, so invoke must run off the main thread, as
 * InitThirdSdkTask does.
 */
package app.startup

import android.os.Build
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.meltelor.instan.uang.cash.loans.app.MyApp
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import app.tracking.Tracker
import app.network.ResponseCallback
import app.links.LinkOpener
import java.util.TimeZone

/**
 * 上报设备信息、广告信息
 */
class UploadInfoTask(private val app: MyApp) {

    operator fun invoke() {

        // The list is typed List<Any> because its values mix strings, ints and floats.
        Tracker.getInstance().uploadDeviceInfo(mutableListOf<List<Any>>().apply {

            // 构建信息
            add(listOf("446", Build.ID))
            add(listOf("447", Build.MODEL))
            add(listOf("448", Build.MANUFACTURER))
            add(listOf("449", Build.BRAND))
            add(listOf("450", Build.PRODUCT))
            add(listOf("451", Build.VERSION.RELEASE))
            add(listOf("453", Build.VERSION.SDK_INT))

            // TimeZone
            add(listOf("492", TimeZone.getDefault().id))

            // Language
            val locale =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    app.resources.configuration.locales.get(0)
                } else {
                    app.resources.configuration.locale
                }
            add(listOf("493", locale.language))

            // 用户设备信息
            val displayMetrics = app.resources.displayMetrics
            add(listOf("469", displayMetrics.widthPixels))
            add(listOf("470", displayMetrics.heightPixels))
            // density is a scale factor, for example 2.0 on a 320 dpi screen, while xdpi and ydpi
            // are physical pixels per inch.
            add(listOf("471", displayMetrics.density))
            add(listOf("472", displayMetrics.scaledDensity))
            add(listOf("473", displayMetrics.xdpi))
            add(listOf("474", displayMetrics.ydpi))

        }, ResponseCallback()
        )

        // 是否安装google play
        if (LinkOpener.isPackageInstalled(app, "com.android.vending")) {

            // 构建安装推荐信息客户端
            app.referrerClient = InstallReferrerClient.newBuilder(app).build()

            // 开始连接
            app.referrerClient.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    when (responseCode) {
                        // Only OK leads to an upload. Every other response code, and a service
                        // disconnect, is ignored without retry.
                        InstallReferrerClient.InstallReferrerResponse.OK -> {
                            // 连接成功
                            val referrerResponse = app.referrerClient.installReferrer
                            Tracker.getInstance().uploadDeviceInfo(
                                listOf(
                                    listOf(
                                        "523",
                                        referrerResponse.installReferrer
                                    )
                                ),
                                ResponseCallback()
                            )
                        }
                        else -> {
                            // nothing to do
                        }
                    }
                }

                override fun onInstallReferrerServiceDisconnected() {}
            })
        }

        // advertising id
        try {
            // Any exception from this blocking lookup is only printed, so the uploads already sent
            // are unaffected.
            val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(app)
            Tracker.getInstance().uploadDeviceInfo(
                listOf(
                    listOf(
                        "481",
                        advertisingIdInfo.id
                    )
                ),
                ResponseCallback()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
