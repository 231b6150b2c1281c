/*
 * Debounced tap handler for home list rows whose app is absent. Every tap requests home data for
 * MainHomeCallback, which fills the main dialog. When the adapter has an areaName, it also logs
 * the named event to Facebook and Firebase, logs a "home" page event with that name and the row
 * position, and opens the product's web address.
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

class ListItemActionHandler(
    private val adapter: ListAdapter,
    private val product: Product,
    private val position: Int
) : DebouncedClickListener() {
    override fun onDebouncedClick(view: View) {
        adapter.run {
            // The product fetch runs on every click, even while areaName is null.
            Tracker.getInstance().fetchProduct(MainHomeCallback())
            // Logging and opening happen only once areaName has been set on the adapter.
            areaName?.let {
                AppEventsLogger.newLogger(context).logEvent("catechumen", null)
                FirebaseAnalytics.getInstance(context).logEvent("catechumen", null)
                Tracker.getInstance().logPageEvent(product.bianhao.toString(), "home", it, position, ResponseCallback())
                LinkOpener.instance.run {
                    // Cleared before open, where the detail screen sets it to true, so open sees
                    // false for taps from this list.
                    pendingFlag = false
                    open(context, product.webAddress, product.pattern, product.bianhao.toString(), true)
                }
            }
        }
    }
}
