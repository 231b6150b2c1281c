/*
 * Binds history rows: product image, name, and a submit button whose label and listener depend on
 * whether the product's package is installed. Installed products get "Buka" and
 * HistoryItemClickListener, which launches the app. Others get "Segera pinjam" and
 * HistoryDetailHandler, which logs the tap and opens the web address.
 */
package com.meltelor.instan.uang.cash.loans.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import app.links.LinkOpener
import app.ui.adapter.BaseListAdapter
import com.bumptech.glide.Glide
import com.meltelor.instan.uang.cash.loans.databinding.ItemHistoryBinding
import com.meltelor.instan.uang.cash.loans.entity.Product

/**
 * 历史记录列表适配器
 */
class HistoryAdapter(val context: Context) : BaseListAdapter<Product>() {
    override fun createHolder(): ViewBinding {
        return ItemHistoryBinding.inflate(LayoutInflater.from(context))
    }

    override fun bindItem(binding: ViewBinding, item: Product, position: Int) {
        binding as ItemHistoryBinding
        val product = item

        Glide.with(context).load(product.marking).into(binding.header)
        binding.name.text = product.nama
        val packageName = product.paket

        // Both paths set a fresh label and listener, so a recycled row never keeps the previous
        // item's.
        if (LinkOpener.instance.isPackageInstalled(context, packageName)) {
            binding.submit.text = "Buka"
            binding.submit.setOnClickListener(HistoryItemClickListener(this, packageName))
            return
        }
        binding.submit.text = "Segera pinjam"
        // The row position goes into the handler so the history page event carries it.
        binding.submit.setOnClickListener(HistoryDetailHandler(this, product, position))
    }
}
