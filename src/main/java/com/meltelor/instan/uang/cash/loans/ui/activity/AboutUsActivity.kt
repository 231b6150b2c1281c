/*
 * Shows an About Us screen with the installed app version. It logs one page view under "aboutus"
 * to the in-app tracker, Facebook app events and Firebase Analytics. The back button closes the
 * screen.
 */
package com.meltelor.instan.uang.cash.loans.ui.activity

import android.content.pm.PackageManager
import android.view.View

import com.google.firebase.analytics.FirebaseAnalytics

import com.facebook.appevents.AppEventsLogger
import app.ui.BaseActivity
import app.network.ResponseCallback
import com.meltelor.instan.uang.cash.loans.databinding.AboutUsBinding
import app.tracking.Tracker

class AboutUsActivity : BaseActivity<AboutUsBinding>() {
    override fun createBinding() = AboutUsBinding.inflate(layoutInflater)

    override fun initListeners() {
        binding?.version?.let {
            // If the package info lookup throws NameNotFoundException, the label reads just "Ver "
            // with nothing after it.
            it.text = "Ver " + try {
                packageManager.getPackageInfo(packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                ""
            }
        }
        Tracker.getInstance().logPageInvolved("aboutus", ResponseCallback())
        AppEventsLogger.newLogger(this).logEvent("aboutus", null)
        FirebaseAnalytics.getInstance(this).logEvent("aboutus", null)
    }

    override fun initData() {
        // The activity itself is the click listener, so clicks reach onClick, which reacts only to
        // the back view.
        binding?.back?.setOnClickListener(this)
    }

    override fun initViews() {

    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v == binding?.back) { // 返回
            onBackPressed()
        }
    }

}
