package app.dialog.event

import app.network.DataCallback
import com.meltelor.instan.uang.cash.loans.entity.HomeData
import com.meltelor.instan.uang.cash.loans.ui.activity.DetailsActivity

class HomeDataCallback(private val activity: DetailsActivity) : DataCallback<HomeData>() {
    override fun onSuccess(data: HomeData?, msg: String) {
        // Nothing is filled when either the data or its information is null; onResume shows the
        // dialog once a FlagEvent has armed it.
        val information = data?.information ?: return
        activity.recommendDialog?.setData(information)
    }
}
