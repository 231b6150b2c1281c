package com.meltelor.instan.uang.cash.loans.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import app.links.LinkOpener
import app.ui.adapter.BaseListAdapter
import app.util.CurrencyFormatter
import com.bumptech.glide.Glide
import com.meltelor.instan.uang.cash.loans.databinding.ItemListBinding
import com.meltelor.instan.uang.cash.loans.entity.Product
import java.math.BigDecimal

/**
 * 首页产品列表适配器
 */
class ListAdapter(val context: Context) : BaseListAdapter<Product>() {
    /**
     * The tab name, logged as the area of every row's click; ListItemActionHandler stops after
     * its fetch while this is null.
     */
    var areaName: String? = null

    override fun createHolder(): ViewBinding {
        return ItemListBinding.inflate(LayoutInflater.from(context))
    }

    override fun bindItem(binding: ViewBinding, item: Product, position: Int) {
        binding as ItemListBinding
        val product = item

        Glide.with(context).load(product.marking).into(binding.header)

        binding.name.text = product.nama

        val amountMax = CurrencyFormatter.format(product.displayLargestAmountOfMoney)
        val amountMin = CurrencyFormatter.format(product.showTheSmallestAmount)
        // The text reads the smallest amount, a dash, then the largest amount.
        binding.money.text = "$amountMin-$amountMax"

        // Interest rate calculation: (rate * 100).setScale(2, HALF_UP)
        binding.interest.text = BigDecimal.valueOf(product.showLoanCycle)
            .multiply(BigDecimal(100.0))
            .setScale(2, BigDecimal.ROUND_HALF_UP)
            .toDouble().toString().replace(".", ",") + "% / hari"

        binding.cycle.text = "${product.tampilkanPeriodeDefault} hari"

        val packageName = product.paket
        // Installed products are labelled to open directly; the others are labelled to borrow and
        // use the tracked handler.
        if (LinkOpener.instance.isPackageInstalled(context, packageName)) {
            binding.submit.text = "Buka"
            binding.submit.setOnClickListener(ListItemClickListener(this, packageName))
            return
        }
        binding.submit.text = "Segera pinjam"
        binding.submit.setOnClickListener(ListItemActionHandler(this, product, position))
    }
}
