/*
 * Tap handler for the detail submit button when the product's package is installed; it launches
 * that package from the detail activity.
 */
package app.dialog.event

import android.view.View
import app.links.LinkOpener
import com.meltelor.instan.uang.cash.loans.entity.Product

class ProductClickListener(
    private val product: Product,
    private val callback: ProductDetailCallback
) : View.OnClickListener {
    override fun onClick(view: View) {
        LinkOpener.instance.launchApp(callback.activity, product.paket)
    }
}
