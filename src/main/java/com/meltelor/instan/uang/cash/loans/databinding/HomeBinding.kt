/*
 * Inflates fragment_home. The list sits in a SmartRefreshLayout for pull-to-refresh and load-more,
 * and emptyLayout and contentLayout are swapped depending on whether a load returned data.
 */
package com.meltelor.instan.uang.cash.loans.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.meltelor.instan.uang.cash.loans.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Holds the views of fragment_home, found by id in the layout.
 */
class HomeBinding private constructor(private val root: View) : ViewBinding {
    val refreshLayout: SmartRefreshLayout = root.findViewById(R.id.refresh_layout)
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
    /**
     * Shown when a load has no data, with contentLayout hidden at the same time, as MainTest
     * checks with a default HomeData.
     */
    val emptyLayout: View = root.findViewById(R.id.empty_layout)
    val contentLayout: View = root.findViewById(R.id.content_layout)

    override fun getRoot(): View = root

    companion object {
        /**
         * Inflated without a parent; the caller attaches the root.
         */
        fun inflate(inflater: LayoutInflater) = HomeBinding(inflater.inflate(R.layout.fragment_home, null, false))
    }
}
