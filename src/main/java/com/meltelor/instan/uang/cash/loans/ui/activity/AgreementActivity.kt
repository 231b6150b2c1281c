/*
 * Shows the agreement screen and logs one "agreement" page view to the in-app tracker, Facebook
 * app events and Firebase Analytics. The back button returns to the previous screen.
 */
package com.meltelor.instan.uang.cash.loans.ui.activity

import android.view.View

import com.google.firebase.analytics.FirebaseAnalytics

import com.facebook.appevents.AppEventsLogger
import app.ui.BaseActivity
import app.network.ResponseCallback
import com.meltelor.instan.uang.cash.loans.databinding.AgreementBinding
import app.tracking.Tracker

class AgreementActivity : BaseActivity<AgreementBinding>() {
    override fun createBinding() = AgreementBinding.inflate(layoutInflater)

    override fun initListeners() {
        Tracker.getInstance().logPageInvolved("agreement", ResponseCallback())
        AppEventsLogger.newLogger(this).logEvent("agreement", null)
        FirebaseAnalytics.getInstance(this).logEvent("agreement", null)
    }

    override fun initData() {
        // Clicks go to onClick, which runs the base class handling first and then reacts only to
        // the back view.
        binding?.back?.setOnClickListener(this)
    }

    override fun initViews() {

    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v == binding?.back) {
            onBackPressed()
        }
    }

}
