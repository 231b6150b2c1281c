/*
 * A home list that requests pages of 20 items, sending fixed parameters under "553" and "563" and
 * the page number under "562". The request's onStart closes both the refresh and the load-more
 * indicators. A non-null result is shown through showHomeData and then passed to reportLayout.
 * reportLayout sends one delayed layout report for each fragment instance. The firstLoad flag
 * enforces that limit. Each resume logs a "Beranda" page visit to the tracker and to both
 * analytics SDKs.
 */
package app.home.fragment

import androidx.recyclerview.widget.GridLayoutManager
import app.network.DataCallback
import app.network.ResponseCallback
import app.util.CurrencyFormatter
import com.meltelor.instan.uang.cash.loans.entity.HomeData
import app.tracking.Tracker
import com.meltelor.instan.uang.cash.loans.ui.adapter.ListAdapter
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BerandaFragment : BaseListFragment() {

    /**
     * Cleared only inside the delayed coroutine, so every later load, or any other coroutine that
     * was already waiting, skips the report.
     */
    var firstLoad = true

    /**
     * super must run first: it creates the ListAdapter that this cast expects to find.
     */
    override fun setupViews() {
        super.setupViews()
        (binding?.recyclerView?.adapter as ListAdapter).areaName = "Beranda"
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
                    showHomeData(it)
                    // Runs after every successful page, refreshes included, but after the first
                    // report firstLoad stops the later ones.
                    reportLayout(it.secaraKeseluruhan)
                }
            }
        }

        tracker.postData(
            "/idea/hi/getTheproduct",
            listOf(
                listOf("553", "1,2,4"),
                listOf("562", page.toString()),
                listOf("563", "20")
            ),
            dataCallback
        )
    }

    // Reports the list's layout metrics once, 3 seconds after the first page has been shown, on
    // the main thread; leaving the screen before then cancels it.
    private fun reportLayout(total: Int) {
        lifecycleScope.launch {
            delay(3000)

            if (firstLoad) {
                firstLoad = false

                AppEventsLogger.newLogger(requireContext()).logEvent("glaze", null)
                FirebaseAnalytics.getInstance(requireContext()).logEvent("glaze", null)

                // Total scrollable content height in pixels as text; if binding is null the
                // null-safe chain yields the string "null".
                val height = binding?.recyclerView?.computeVerticalScrollRange().toString()
                val manager = binding?.recyclerView?.layoutManager as GridLayoutManager
                // Counts the visible item positions, not grid rows: a first visible position of 0
                // and a last of 5 give "6".
                val visibleRows = (manager.findLastVisibleItemPosition() + 1 - manager.findFirstVisibleItemPosition()).toString()

                // Posts the event name, a JSON array of height, total and visible count, the
                // current time in milliseconds, and 0, turned into a body by
                // CurrencyFormatter.toJsonBody.
                Tracker.getInstance().postData(
                        "/idea/hi/happenLog", CurrencyFormatter.toJsonBody(listOf(
                        "glaze",
                        Gson().toJson(listOf(height, total.toString(), visibleRows)),
                        System.currentTimeMillis(),
                        0
                )), ResponseCallback())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, not only the first, so each return to this tab logs another visit.
        Tracker.getInstance().logPageInvolved("Beranda", ResponseCallback())
        AppEventsLogger.newLogger(requireContext()).logEvent("Beranda", null)
        FirebaseAnalytics.getInstance(requireContext()).logEvent("Beranda", null)
    }

}
