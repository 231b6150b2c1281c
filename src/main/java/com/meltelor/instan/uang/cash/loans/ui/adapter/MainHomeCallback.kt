package com.meltelor.instan.uang.cash.loans.ui.adapter

import app.network.DataCallback
import com.meltelor.instan.uang.cash.loans.entity.HomeData
import com.meltelor.instan.uang.cash.loans.ui.activity.MainActivity

class MainHomeCallback : DataCallback<HomeData>() {
    override fun onSuccess(dataObj: HomeData?, msg: String) {
        // Fills the shared main dialog only when information is present; onResume shows it once a
        // FlagEvent has armed it.
        val information = dataObj?.information ?: return
        MainActivity.dialog.setData(information)
    }
}
