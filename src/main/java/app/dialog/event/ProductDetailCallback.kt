/*
 * Fills DetailsActivity from the first product of the detail response: header image, name, default
 * amount and duration, the choices in the amount and duration popups, and the rate and fee used by
 * updateTotals. The submit button then gets one of two listeners, chosen by whether the product's
 * package is installed. ProductClickListener launches the app; DetailActionHandler logs and opens
 * the web address. Both reach the activity through this callback's public field.
 */
package app.dialog.event

import app.links.LinkOpener
import app.network.DataCallback
import app.util.CurrencyFormatter
import com.bumptech.glide.Glide
import com.meltelor.instan.uang.cash.loans.entity.Product
import com.meltelor.instan.uang.cash.loans.ui.activity.DetailsActivity

class ProductDetailCallback(val activity: DetailsActivity) : DataCallback<List<Product>>() {
    override fun onSuccess(data: List<Product>?, msg: String) {
        // Only the first product is used; a null or empty list returns early.
        val product = data?.firstOrNull() ?: return
        // Needs the binding to be set already; the later lines use ?. and are skipped when it is
        // null.
        Glide.with(activity).load(product.marking).into(activity.binding!!.header)
        activity.binding?.name?.text = product.nama
        // Example: default 1000000, max 5000000 and min 500000 give three entries in ascending
        // order; distinct merges equal values into one entry.
        val listAmount = listOf(
            product.revealTheDefaultValue,
            product.displayLargestAmountOfMoney,
            product.showTheSmallestAmount
        ).distinct().sorted().map { "Rp ${CurrencyFormatter.format(it.toDouble())}" }.toMutableList()
        val defaultAmount = product.revealTheDefaultValue.toDouble()
        activity.binding?.money?.text = "Rp ${CurrencyFormatter.format(defaultAmount)}"
        activity.amountPopup?.run {
            adapter.setItems(listAmount)
            adapter.notifyDataSetChanged()
        }
        val listDuration = listOf(
            product.tampilkanPeriodeMinimum,
            product.displayMaximumCycle,
            product.tampilkanPeriodeDefault
        ).distinct().sorted().map { "$it Hari" }.toMutableList()
        activity.binding?.waktu?.text = "${product.tampilkanPeriodeDefault} Hari"
        activity.durationPopup?.run {
            adapter.setItems(listDuration)
            adapter.notifyDataSetChanged()
        }
        with(activity) {
            interestRate = product.showLoanCycle
            adminFee = product.revealCoverCharge
            updateTotals()
        }
        // Only the uninstalled branch relabels the button; the installed branch keeps the layout's
        // label.
        if (LinkOpener.instance.isPackageInstalled(activity, product.paket)) {
            activity.binding?.submit?.setOnClickListener(ProductClickListener(product, this))
        } else {
            activity.binding?.submit?.text = "Seqera Pinjam Uang"
            activity.binding?.submit?.setOnClickListener(DetailActionHandler(product, this))
        }
    }
}
