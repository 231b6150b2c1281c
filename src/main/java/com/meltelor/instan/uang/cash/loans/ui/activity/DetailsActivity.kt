/*
 * Shows a loan product page where the user picks an amount and a duration from two dropdowns and
 * sees interest plus fee and the total repayment. Setup logs a page view, requests details for the
 * intent's order id and fetches product data, with callbacks that receive this activity. EventBus
 * events swap between the content and no-network layouts and arm a recommendation dialog for the
 * next resume.
 */
package com.meltelor.instan.uang.cash.loans.ui.activity

import android.view.View
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics

import com.facebook.appevents.AppEventsLogger
import app.ui.BaseActivity
import app.ui.adapter.OnItemClickListener
import app.network.ResponseCallback
import com.meltelor.instan.uang.cash.loans.databinding.DetailsBinding
import app.dialog.ListPopup
import app.dialog.RecommendDialog
import app.dialog.event.HomeDataCallback
import app.dialog.event.ProductDetailCallback
import app.event.FlagEvent
import app.event.ToggleEvent
import app.tracking.Tracker
import app.util.CurrencyFormatter

import java.math.BigDecimal
import java.math.RoundingMode

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DetailsActivity : BaseActivity<DetailsBinding>() {

    /**
     * Dropdowns for the amount and the duration; picking a row copies its text into the matching
     * field and recalculates the totals.
     */
    var amountPopup: ListPopup? = null
    var durationPopup: ListPopup? = null

    var recommendDialog: RecommendDialog? = null

    /**
     * Per-day multiplier applied to amount times days in updateTotals; while it stays 0.0,
     * interest is zero.
     */
    var interestRate = 0.0

    /**
     * Multiplier applied once to the amount, no matter how many days are chosen.
     */
    var adminFee = 0.0

    /**
     * Set by a FlagEvent on a background thread and cleared in onResume, so each true flag shows
     * the dialog at most once.
     */
    var shouldShowDialogOnResume = false

    override fun createBinding() = DetailsBinding.inflate(layoutInflater)

    companion object {
        const val DEFAULT_POSITION = 0
    }

    override fun initListeners() {
        Tracker.getInstance().logPageInvolved("details", ResponseCallback())
        AppEventsLogger.newLogger(this).logEvent("details", null)
        FirebaseAnalytics.getInstance(this).logEvent("details", null)
        // Product details are requested only when the intent carries an order id; the product
        // fetch below runs in every case.
        intent.getStringExtra("orderid")?.let {
            Tracker.getInstance().postData("/idea/hi/dapatkanDetailproduk", CurrencyFormatter.buildOrderParams(it),
                ProductDetailCallback(this))
        }
        Tracker.getInstance().fetchProduct(HomeDataCallback(this))
    }

    override fun initData() {
        binding?.back?.setOnClickListener(this)
        binding?.money?.setOnClickListener(this)
        binding?.waktu?.setOnClickListener(this)
    }

    override fun initViews() {
        EventBus.getDefault().register(this)
        recommendDialog = RecommendDialog(this)
        amountPopup = ListPopup(this).apply {
            // Only TextView rows update the amount label and the totals, but the popup is
            // dismissed for any row clicked.
            adapter.clickListener = object : OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    if (view is TextView) {
                        this@DetailsActivity.binding?.money?.text = view.text
                        updateTotals()
                    }
                    amountPopup?.dismiss()
                }
            }
        }
        durationPopup = ListPopup(this).apply {
            adapter.clickListener = object : OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    if (view is TextView) {
                        this@DetailsActivity.binding?.waktu?.text = view.text
                        updateTotals()
                    }
                    durationPopup?.dismiss()
                }
            }
        }
    }

    fun updateTotals() {
        // Strips the display formatting: "Rp 1.000.000" becomes "1000000" and "14 Hari" becomes
        // "14". The result must be plain digits, or BigDecimal throws NumberFormatException.
        val money = binding?.money?.text.toString()
            .replace("Rp ", "")
            .replace(".", "")
        val days = binding?.waktu?.text.toString()
            .replace(" Hari", "")

        // With interestRate 0.001, this is 1000000 × 14 × 0.001 = 14000, truncated toward zero to
        // whole units.
        val interest = BigDecimal(money)
            .multiply(BigDecimal(days))
            .multiply(BigDecimal.valueOf(interestRate))
            .setScale(0, RoundingMode.DOWN)

        // With adminFee 0.05, the fee is 50000, so the total below becomes 1064000.
        val fee = BigDecimal(money)
            .multiply(BigDecimal.valueOf(adminFee))
            .setScale(0, RoundingMode.DOWN)

        val totals = BigDecimal(money)
            .add(interest)
            .add(fee)
            .setScale(0, RoundingMode.DOWN)

        // Shows interest and fee as one sum, 64000 in the example, formatted by CurrencyFormatter.
        binding?.bungaAdmin?.text = "Rp " + CurrencyFormatter.format(interest.add(fee).toDouble())

        binding?.jumlahPembayaran?.text = "Rp " + CurrencyFormatter.format(totals.toDouble())
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v) {
            binding?.back -> {
                onBackPressed()
            }
            binding?.money -> {
                amountPopup?.showAsDropDown(v)
            }
            binding?.waktu -> {
                durationPopup?.showAsDropDown(v)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 取消注册
        EventBus.getDefault().unregister(this)
    }

    // 网络恢复时显示内容并重新加载，断开时显示无网络布局
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ToggleEvent) {
        // Reconnecting also re-runs initListeners, which repeats the page-view logs and both
        // product requests. The submit button stays hidden in both states.
        if (event.enabled) {
            binding?.contentLayout?.visibility = View.VISIBLE
            binding?.noNet?.root?.visibility = View.GONE
            binding?.submit?.visibility = View.GONE
            initListeners()
        } else {
            binding?.contentLayout?.visibility = View.GONE
            binding?.noNet?.root?.visibility = View.VISIBLE
            binding?.submit?.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        if (shouldShowDialogOnResume) {
            shouldShowDialogOnResume = false
            recommendDialog?.show()
        }
    }

    // 记录返回页面时是否显示弹窗
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: FlagEvent) {
        shouldShowDialogOnResume = event.enabled
    }
}
