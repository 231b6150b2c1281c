/*
 * On a debounced tap of a history row, it logs one named event to both Facebook and Firebase. It
 * then logs a "history" page event with the row position and opens the product's web address.
 */
package com.meltelor.instan.uang.cash.loans.ui.adapter

import android.view.View
import app.links.LinkOpener
import app.network.ResponseCallback
import app.tracking.Tracker
import app.util.DebouncedClickListener
import com.meltelor.instan.uang.cash.loans.entity.Product
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics

class HistoryDetailHandler(
    private val adapter: HistoryAdapter,
    private val product: Product,
    private val position: Int
) : DebouncedClickListener() {
    override fun onDebouncedClick(view: View) {
        AppEventsLogger.newLogger(adapter.context).logEvent("catechumen", null)
        FirebaseAnalytics.getInstance(adapter.context).logEvent("catechumen", null)
        Tracker.getInstance().logPageEvent(product.bianhao.toString(), "history", "0", position, ResponseCallback())
        // Passes false where the home and detail handlers pass true, and leaves pendingFlag
        // unchanged.
        LinkOpener.instance.open(adapter.context, product.webAddress, product.pattern, product.bianhao.toString(), false)
    }
}
