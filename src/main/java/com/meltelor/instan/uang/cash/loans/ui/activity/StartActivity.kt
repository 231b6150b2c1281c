/*
 * Start screen. After a 2000 ms delay it checks the network-state permission and either treats it
 * as granted at once or asks for it with a rationale dialog. It then logs the establish and start
 * events to Tracker, the Facebook event logger and Firebase Analytics. Once EasyPermissions
 * reports every permission granted for request code 1001, startApp switches the locale to English,
 * opens MainActivity and finishes.
 */
package com.meltelor.instan.uang.cash.loans.ui.activity

import android.Manifest.permission
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import app.databinding.StartBinding
import app.network.ResponseCallback
import app.tracking.Tracker
import app.ui.BaseActivity
import com.meltelor.instan.uang.cash.loans.R
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest
import java.util.Locale

class StartActivity : BaseActivity<ViewBinding>() {
    override fun createBinding(): ViewBinding {
        val start = layoutInflater.inflate(R.layout.activity_start, null, false)

        return StartBinding(
            start as LinearLayout
        )
    }

    override fun initViews() {
    }

    override fun initListeners() {
    }

    override fun initData() {
        // Marks this activity so that BaseActivity.onDestroy skips finishSameActivities when it
        // finishes after handing over to MainActivity.
        registered = true
        // Waits 2000 ms before the permission step; closing the screen before then cancels it.
        lifecycleScope.launch {
            delay(2000)
            val array = arrayOf(permission.ACCESS_NETWORK_STATE)
            val requestCode = 1001
            val list =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Below API 23 no runtime check is made, so the missing list is empty.
                    array.filter { ContextCompat.checkSelfPermission(this@StartActivity, it) != PackageManager.PERMISSION_GRANTED }
                } else {
                    emptyList()
                }

            if (list.isEmpty()) {
                val grantResults = intArrayOf(PackageManager.PERMISSION_GRANTED)
                // Passing EasyPermissions a granted result for request code 1001 makes it run
                // startApp directly. The main screen is therefore started, and finish requested,
                // before the logging lines below run.
                EasyPermissions.onRequestPermissionsResult(requestCode, arrayOf("SUCCESS"), grantResults, this@StartActivity)
            } else {
                val perms = list.toTypedArray()
                // The missing permissions: two or fewer are joined with "and", more with a comma.
                val separator = if (array.size <= 2) " and " else ", "
                val buffer = StringBuffer("Please set to allow access ")
                for (s in list) {
                    if (!buffer.toString().contains(s)) {
                        buffer.append(s)
                        buffer.append(separator)
                    }
                }
                // Cuts off the trailing separator; with one missing name, the text ends in " and
                // ", and those five characters are removed.
                val rationale = buffer.delete(buffer.length - separator.length, buffer.length).toString()
                // If the user grants, BaseActivity forwards the result to EasyPermissions, which
                // runs startApp; a denial ends in the toast from onPermissionsDenied, and the
                // screen stays.
                EasyPermissions.requestPermissions(
                    PermissionRequest.Builder(this@StartActivity, requestCode, *perms)
                        .setRationale(rationale)
                        .setPositiveButtonText("Set up the")
                        .setNegativeButtonText("Temporarily not")
                        .setTheme(R.style.AlertDialogTheme)
                        .build()
                )
            }
            // Runs after either branch of the permission step; each event name goes to all three
            // loggers.
            Tracker.getInstance().postData("/idea/hi/happenLog", listOf(listOf("establish", "[]", System.currentTimeMillis(), 0)), ResponseCallback())
            AppEventsLogger.newLogger(this@StartActivity).logEvent("establish", null)
            FirebaseAnalytics.getInstance(this@StartActivity).logEvent("establish", null)

            Tracker.getInstance().logPageInvolved("start", ResponseCallback())
            AppEventsLogger.newLogger(this@StartActivity).logEvent("start", null)
            FirebaseAnalytics.getInstance(this@StartActivity).logEvent("start", null)
        }
    }

    @AfterPermissionGranted(1001)
    private fun startApp() {
        val res = resources
        val dm = res.displayMetrics
        val configuration = res.configuration
        configuration.locale = Locale.ENGLISH
        res.updateConfiguration(configuration, dm)
        val it = Intent(this, MainActivity::class.java)
        startActivity(it)
        finish()
    }
}
