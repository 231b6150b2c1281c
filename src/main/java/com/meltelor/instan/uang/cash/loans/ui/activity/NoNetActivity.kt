/*
 * Shows the activity_no_net layout and nothing else; its three init hooks are empty, so
 * BaseActivity's setup is all that runs.
 */
package com.meltelor.instan.uang.cash.loans.ui.activity

import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import app.databinding.NoNetBinding
import app.ui.BaseActivity
import com.meltelor.instan.uang.cash.loans.R

class NoNetActivity : BaseActivity<ViewBinding>() {
    override fun createBinding(): ViewBinding {
        // The layout's root must be a LinearLayout, or the cast below throws.
        val noNet = layoutInflater.inflate(R.layout.activity_no_net, null, false)

        return NoNetBinding(
            noNet as LinearLayout
        )
    }

    override fun initViews() {

    }

    override fun initListeners() {

    }

    override fun initData() {

    }
}
