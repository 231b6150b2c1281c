/*
 * Called as a function, it starts the third-party services. It requests the FCM token, whose
 * result is handled by PushTokenListener, then initialises and activates the Facebook SDK, and
 * last hands device-info reporting to UploadInfoTask.
 */
package app.startup

import com.meltelor.instan.uang.cash.loans.app.MyApp
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 初始化第三方SDK
 */
class InitThirdSdkTask(private val app: MyApp) {

    operator fun invoke() {
        // fcm
        FirebaseMessaging.getInstance().token.addOnCompleteListener(PushTokenListener)
        // fb
        FacebookSdk.sdkInitialize(app)
        AppEventsLogger.activateApp(app)
        FacebookSdk.setIsDebugEnabled(false)
        // debug log
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        // UploadInfoTask makes a blocking advertising-ID lookup, so it runs on a background
        // coroutine rather than the calling thread.
        GlobalScope.launch {
            UploadInfoTask(app).invoke()
        }
    }

}
