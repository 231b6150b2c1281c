/*
 * Shows the product history list. initViews installs an empty HistoryAdapter, and initData posts a
 * request with an empty body. On success the returned products are handed to that same adapter and
 * the whole list is redrawn.
 */
package com.meltelor.instan.uang.cash.loans.ui.activity

import app.network.DataCallback
import app.tracking.Tracker
import app.ui.BaseActivity
import com.meltelor.instan.uang.cash.loans.databinding.HistoryBinding
import com.meltelor.instan.uang.cash.loans.entity.Product
import com.meltelor.instan.uang.cash.loans.ui.adapter.HistoryAdapter

class HistoryActivity : BaseActivity<HistoryBinding>() {
    override fun createBinding() = HistoryBinding.inflate(layoutInflater)

    override fun initViews() {
        binding?.recyclerView?.adapter = HistoryAdapter(this)
    }

    override fun initData() {
        // The backend answers the products this user opened, newest first.
        Tracker.getInstance().postData("/idea/hi/getHistory", emptyList(), object : DataCallback<List<Product>>() {
            override fun onSuccess(data: List<Product>?, message: String) {
                // Relies on initViews having set a HistoryAdapter on this RecyclerView before the
                // reply is handled.
                val adapter = binding?.recyclerView?.adapter as HistoryAdapter
                // A null list returns early, so the list keeps whatever it showed before.
                adapter.setItems(data?.toMutableList() ?: return)
                // The list is replaced wholesale, so every row is rebound rather than animated
                // item by item.
                adapter.notifyDataSetChanged()
            }
        })
    }

    override fun initListeners() {
    }
}
