/*
 * A list tab that only pages forward: refresh is switched off and load-more is on. Each request
 * sends "easy" under "554" and the page number under "562", and sets no page size. The callback
 * closes the refresh and load-more indicators on start and shows any non-null result, with no
 * layout report. Resuming logs a "Mudah" visit.
 */
package app.home.fragment

import app.network.DataCallback
import app.network.ResponseCallback
import com.meltelor.instan.uang.cash.loans.entity.HomeData
import app.tracking.Tracker
import com.meltelor.instan.uang.cash.loans.ui.adapter.ListAdapter
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics

class EasyTabFragment : BaseListFragment() {

    override fun setupViews() {
        super.setupViews()
        binding?.refreshLayout?.apply {
            // With refresh disabled, onRefresh never resets pageIndex, so only the first load
            // takes the replace path in showHomeData.
            setEnableLoadMore(true)
            setEnableRefresh(false)
        }
        (binding?.recyclerView?.adapter as ListAdapter).areaName = "Mudah"
    }

    override fun loadPage(page: Int) {
        val tracker = Tracker.getInstance()

        val dataCallback: DataCallback<HomeData> = object : DataCallback<HomeData>() {
            override fun onStart() {
                binding?.refreshLayout?.finishRefresh()
                binding?.refreshLayout?.finishLoadMore()
            }

            override fun onSuccess(data: HomeData?, msg: String) {
                data?.let {
                    // A null result leaves the list as it was, though onStart has already closed
                    // the indicators.
                    showHomeData(it)
                }
            }
        }
        // The requested page number is sent under "562", so each load-more asks for the next page.
        tracker.postData(
            "/idea/hi/getTheproduct",
            listOf(
                listOf("554", "easy"),
                listOf("562", page.toString())
            ),
            dataCallback
        )
    }

    override fun onResume() {
        super.onResume()
        Tracker.getInstance().logPageInvolved("Mudah", ResponseCallback())
        AppEventsLogger.newLogger(requireContext()).logEvent("Mudah", null)
        FirebaseAnalytics.getInstance(requireContext()).logEvent("Mudah", null)
    }


}
