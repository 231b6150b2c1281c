/*
 * Forwards a row tap to the adapter's clickListener with the bound position; it does nothing while
 * clickListener is null.
 */
package com.meltelor.instan.uang.cash.loans.ui.adapter

import android.view.View

class DialogItemClickListener(private val adapter: DialogAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.clickListener?.let {
            it.onItemClick(view, position)
        }
    }
}
