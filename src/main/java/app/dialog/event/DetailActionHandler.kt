/*
 * Runs on a debounced tap of the detail screen's submit button when the product's app is absent:
 * it logs a "details" page event at position 0, then opens the product's web address.
 */
package app.dialog.event

import android.view.View
import app.links.LinkOpener
import app.network.ResponseCallback
import app.tracking.Tracker
import app.util.DebouncedClickListener
import com.meltelor.instan.uang.cash.loans.entity.Product

class DetailActionHandler(
    private val product: Product,
    private val callback: ProductDetailCallback
) : DebouncedClickListener() {
    override fun onDebouncedClick(view: View) {
        Tracker.getInstance().logPageEvent(product.bianhao.toString(), "details", "0", 0, ResponseCallback())
        LinkOpener.instance.run {
            // Set to true before open; the home list handler sets it to false instead.
            pendingFlag = true
            open(callback.activity, product.webAddress, product.pattern, product.bianhao.toString(), true)
        }
    }
}
