/*
 * Takes a phone number from one field and, on submit, posts it to the save-phone endpoint as a
 * single key-value row.
 */
package com.meltelor.instan.uang.cash.loans.ui.activity

import android.view.View
import app.dialog.event.PhoneSaveCallback
import app.tracking.Tracker
import app.ui.BaseActivity
import com.meltelor.instan.uang.cash.loans.databinding.LoginBinding

class LoginActivity : BaseActivity<LoginBinding>() {
    override fun createBinding() = LoginBinding.inflate(layoutInflater)

    override fun initViews() {
    }

    override fun initData() {
    }

    override fun initListeners() {
        // The activity itself is the click listener, and onClick tells the submit button apart by
        // identity.
        binding?.submit?.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // The base handling runs for every clicked view, before the submit check.
        super.onClick(v)
        // Trimming makes whitespace-only input count as empty, so "   " becomes "" and nothing is
        // posted.
        val phone = binding?.phone?.text.toString().trim()
        // An empty field sends nothing; PhoneSaveCallback stores the phone and closes this screen.
        if (v == binding?.submit && phone.isNotEmpty()) {
            Tracker.getInstance().postData("/idea/hi/savePhone", listOf(listOf("525", phone)), PhoneSaveCallback(this, phone))
        }
    }
}
