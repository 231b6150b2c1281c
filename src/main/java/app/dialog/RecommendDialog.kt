/*
 * Shows up to three recommended products as tappable slots in a transparent dialog. setData fills
 * the slots and sets hasItems, and show() refuses to appear while hasItems is false, so setData
 * must run before show() for the dialog to ever display. onCreate wires the close button and slots
 * to ClickListener instances that hold an index. Tapping a slot either launches the product's
 * installed app or logs events and opens its web address through LinkOpener.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import com.bumptech.glide.Glide
import com.facebook.appevents.AppEventsLogger
import com.meltelor.instan.uang.cash.loans.R
import com.meltelor.instan.uang.cash.loans.entity.Product
import com.google.firebase.analytics.FirebaseAnalytics
import app.databinding.DialogRecommendBinding
import app.links.LinkOpener
import app.network.ResponseCallback
import app.tracking.Tracker

/**
 * The binding is inflated in init rather than in onCreate, so setData can fill views before the
 * dialog is first shown.
 */
class RecommendDialog(context: Context) : Dialog(context, R.style.dialogTransparent) {
    lateinit var binding: DialogRecommendBinding

    /**
     * Keeps the full list last passed to setData, including items past the third, and click
     * handling reads it by slot index.
     */
    var products: List<Product> = ArrayList()

    /**
     * Stays false until setData receives a non-empty list, which is the only way show() will
     * display the dialog.
     */
    var hasItems: Boolean = false

    init {
        setupViews(context)
    }

    private fun setupViews(context: Context) {
        val layoutInflater = LayoutInflater.from(context)
        val rootView = layoutInflater.inflate(R.layout.dialog_recommend, null, false)
        binding = DialogRecommendBinding.bind(rootView)
        // Resets to an empty list, so a tap before setData finds no product and does nothing.
        products = ArrayList()
    }

    /**
     * Only the first three products are displayed; longer lists are kept whole in products. For 5
     * products shownCount is 3; for 2, slot three is hidden.
     */
    fun setData(products: List<Product>) {
        this.products = products
        val shownCount = if (products.size <= 3) products.size else 3
        hasItems = shownCount != 0
        if (shownCount > 0) {
            Log.e("setData","0")
            binding.layoutOne.visibility = View.VISIBLE
            Glide.with(context).load(products[0].marking).into(binding.imageOne)
            binding.textOne.text = products[0].nama
        } else {
            // With no products every slot is hidden, and the later branches hide slots two and
            // three again, which changes nothing.
            binding.layoutOne.visibility = View.GONE
            binding.layoutTwo.visibility = View.GONE
            binding.layoutThree.visibility = View.GONE
        }
        if (shownCount > 1) {
            Log.e("setData","1")
            binding.layoutTwo.visibility = View.VISIBLE
            Glide.with(context).load(products[1].marking).into(binding.imageTwo)
            binding.textTwo.setText(products[1].nama)
        } else {
            // Hiding slot three here too keeps a one-product list from showing slot three left
            // over from an earlier, longer call.
            binding.layoutTwo.visibility = View.GONE
            binding.layoutThree.visibility = View.GONE
        }
        if (shownCount > 2) {
            Log.e("setData","2")
            binding.layoutThree.visibility = View.VISIBLE
            Glide.with(context).load(products[2].marking).into(binding.imageThree)
            binding.textThree.setText(products[2].nama)
        } else {
            binding.layoutThree.visibility = View.GONE
        }
    }

    /**
     * setContentView uses the binding already built in init, so data set earlier stays on screen.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.close.setOnClickListener(ClickListener(0, this))
        binding.layoutOne.setOnClickListener(ClickListener(1, this))
        binding.layoutTwo.setOnClickListener(ClickListener(2, this))
        binding.layoutThree.setOnClickListener(ClickListener(3, this))
    }

    override fun show() {
        // When the list is empty, nothing is shown and none of the three "recall" events below is
        // logged.
        if (!hasItems) return
        super.show()
        // The same "recall" name is sent to the app tracker, Facebook and Firebase, and only after
        // the dialog is shown.
        Tracker.getInstance().logPageInvolved("recall", ResponseCallback())
        AppEventsLogger.newLogger(context).logEvent("recall", null as Bundle?)
        FirebaseAnalytics.getInstance(context).logEvent("recall", null as Bundle?)
    }

    // Index 0 closes the dialog, 1..3 open the product shown in that slot
    private class ClickListener(index: Int, owner: RecommendDialog) : View.OnClickListener {
        /**
         * The dialog is held so a listener can dismiss it or read its current products at tap
         * time.
         */
        private val owner: RecommendDialog
        private val index: Int

        init {
            this.index = index
            this.owner = owner
        }

        override fun onClick(v: View?) {
            when (index) {
                0 -> {
                    owner.dismiss()
                    return
                }
                1 -> {
                    openProduct(owner, 0)
                    return
                }
                2 -> {
                    openProduct(owner, 1)
                    return
                }
                3 -> {
                    openProduct(owner, 2)
                    return
                }
                else -> throw NullPointerException()
            }
        }

        companion object {
            /**
             * The index is zero-based, and the size check skips any slot beyond the current list,
             * for example slot 2 when only 2 products are set.
             */
            private fun openProduct(dialog: RecommendDialog, index: Int) {
                if (index < dialog.products.size) {
                    val product = dialog.products[index]
                    val packageName = product.paket
                    val linkOpener = LinkOpener.instance
                    // An installed app is launched directly with no events logged, while the other
                    // path logs "catechumen" and a page event before opening the link.
                    if (linkOpener.isPackageInstalled(dialog.context, packageName)) {
                        linkOpener.launchApp(dialog.context, packageName)
                    } else {
                        AppEventsLogger.newLogger(dialog.context).logEvent("catechumen", null as Bundle?)
                        FirebaseAnalytics.getInstance(dialog.context).logEvent("catechumen", null as Bundle?)
                        // The zero-based slot index goes to the tracker along with the product's
                        // bianhao as text.
                        Tracker.getInstance().logPageEvent(product.bianhao.toString(), "recall", "0", index, ResponseCallback())
                        linkOpener.open(dialog.context, product.webAddress, product.pattern, product.bianhao.toString(), false)
                    }
                }
            }
        }
    }
}
