/*
 * Drives DetailsActivity under Robolectric against a stubbed backend. Each test opens the screen
 * for an order id and waits for the detail reply. It then checks the shown figures, the amount and
 * duration pickers, submit's store-or-launch choice and the online/offline swap. Helpers open the
 * activity with the orderid extra, tap a popup row without laying it out, and read the five
 * summary texts in a fixed order.
 */
package com.meltelor.instan.uang.cash.loans

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.dialog.ListPopup
import app.dialog.RecommendDialog
import app.dialog.event.ProductDetailCallback
import app.event.ToggleEvent
import com.meltelor.instan.uang.cash.loans.ui.activity.DetailsActivity
import host.PhoneRunner
import host.backend.Backend
import host.installApp
import host.viewFilter
import host.waitFor
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(PhoneRunner::class)
class DetailsTest {
    /**
     * setup() takes the activity through create, start, resume and visible before returning.
     */
    private fun open(orderId: String) = Robolectric.buildActivity(DetailsActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), DetailsActivity::class.java).putExtra("orderid", orderId)).setup()

    private fun ListPopup.choose(position: Int) {
        // Builds a row against the popup's root, binds the wanted position and clicks it, which
        // picks that choice without showing or laying out the list.
        val holder = adapter.createViewHolder(binding.root, 0)
        adapter.bindViewHolder(holder, position)
        (holder.itemView as TextView).performClick()
    }

    private fun DetailsActivity.shown() = binding!!.let { b -> listOf(b.name, b.money, b.waktu, b.bungaAdmin, b.jumlahPembayaran).map { it.text.toString() } }

    @Test
    fun detailFillsThePickersAndRecomputesTheTotals() {
        val details = open("101").get()
        waitFor { details.binding!!.name.text.isNotEmpty() }
        // These fit the formula of the next test with a rate of 0.001 and a fee of 0.05: 1000000 ×
        // 91 × 0.001 + 1000000 × 0.05 = 141000.
        assertEquals(listOf("Dana Kilat", "Rp 1.000.000", "91 Hari", "Rp 141.000", "Rp 1.141.000"), details.shown())
        assertEquals(listOf("Rp 300.000", "Rp 1.000.000", "Rp 3.000.000"), details.amountPopup!!.adapter.items)
        assertEquals(listOf("91 Hari", "120 Hari"), details.durationPopup!!.adapter.items)

        details.binding!!.money.performClick()
        assertTrue(details.amountPopup!!.isShowing)
        details.amountPopup!!.choose(2)
        details.durationPopup!!.choose(1)
        // Same rates: 3000000 × 120 × 0.001 + 3000000 × 0.05 = 360000 + 150000 = 510000, and the
        // total adds the principal.
        assertEquals(listOf("Dana Kilat", "Rp 3.000.000", "120 Hari", "Rp 510.000", "Rp 3.510.000"), details.shown())
        assertTrue(Backend.stub.rows("/idea/hi/happenLog").any { it[0] == "get_involved_in" && it[1] == "[\"details\"]" })
    }

    @Test
    fun totalsTruncateInterestAndFee() {
        val details = open("101").get()
        // The rates are set directly, bypassing the detail reply, so only updateTotals' arithmetic
        // is under test.
        details.interestRate = 0.0012
        details.adminFee = 0.04
        // updateTotals reads amount and days back from these texts, so the Rp prefix, '.' grouping
        // and Hari suffix must all parse.
        details.binding!!.money.text = "Rp 1.500.000"
        details.binding!!.waktu.text = "30 Hari"
        details.updateTotals()
        // 1500000 x 30 x 0.0012 = 54000 and 1500000 x 0.04 = 60000: the rates count at their decimal value
        assertEquals("Rp 114.000", details.binding!!.bungaAdmin.text)
        assertEquals("Rp 1.614.000", details.binding!!.jumlahPembayaran.text)
    }

    @Test
    fun submitOpensTheProductAndArmsTheRecommendationsForTheReturn() {
        // Only a store app that answers market links is present, so the product counts as not
        // installed and submit goes to the store.
        installApp("com.android.vending", viewFilter("market"))
        val controller = open("103")
        val details = controller.get()
        waitFor { details.binding!!.submit.text == "Seqera Pinjam Uang" && details.recommendDialog!!.hasItems }
        details.binding!!.submit.performClick()
        assertEquals("market://details?id=id.example.uangsegar", shadowOf(details).nextStartedActivity.dataString)
        // The flag is set after the click, and a pause and resume then shows the dialog, as when
        // the user comes back.
        waitFor { details.shouldShowDialogOnResume }
        controller.pause().resume()
        assertTrue(ShadowDialog.getLatestDialog() is RecommendDialog && ShadowDialog.getLatestDialog().isShowing)
        waitFor { Backend.stub.rows("/idea/hi/happenLog").any { it[0] == "catechumen" && it[3] == "103" && it[1].toString().contains("details") } }
    }

    @Test
    fun installedProductIsLaunchedAndAnUnknownIdLeavesTheScreenAsItWas() {
        installApp("id.example.uangsegar")
        val details = open("103").get()
        waitFor { details.binding!!.name.text.isNotEmpty() }
        assertEquals("Buka", details.binding!!.submit.text)
        details.binding!!.submit.performClick()
        assertEquals("id.example.uangsegar", shadowOf(details).nextStartedActivity.component!!.packageName)

        val unknown = open("999").get()
        waitFor { Backend.stub.received.any { it.path == "/idea/hi/dapatkanDetailproduk" && it.rows == listOf(listOf("555", "999")) } }
        // The pause and the always-true wait let any reply to that request be handled before the
        // callback is called by hand.
        Thread.sleep(300)
        waitFor { true }
        // An empty product list must leave every summary field as it was, here still empty.
        ProductDetailCallback(unknown).onSuccess(emptyList(), "success")
        assertEquals(listOf("", "", "", "", ""), unknown.shown())
    }

    @Test
    fun connectivitySwapsContentAndBackLeaves() {
        val details = open("101").get()
        EventBus.getDefault().post(ToggleEvent(false))
        waitFor { details.binding!!.noNet.root.visibility == View.VISIBLE }
        assertEquals(View.GONE, details.binding!!.contentLayout.visibility)
        EventBus.getDefault().post(ToggleEvent(true))
        waitFor { details.binding!!.contentLayout.visibility == View.VISIBLE }
        assertEquals(View.GONE, details.binding!!.noNet.root.visibility)
        details.binding!!.back.performClick()
        assertTrue(details.isFinishing)
    }
}
