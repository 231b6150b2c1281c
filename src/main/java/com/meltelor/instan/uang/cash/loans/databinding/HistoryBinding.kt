/*
 * Inflates activity_history and exposes the RecyclerView that HistoryActivity fills through
 * HistoryAdapter.
 */
package com.meltelor.instan.uang.cash.loans.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.meltelor.instan.uang.cash.loans.R

/**
 * Holds the views of activity_history, found by id in the layout.
 */
class HistoryBinding private constructor(private val root: View) : ViewBinding {
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)

    override fun getRoot(): View = root

    companion object {
        /**
         * The root stays unattached until the caller adds it to a window or parent.
         */
        fun inflate(inflater: LayoutInflater) = HistoryBinding(inflater.inflate(R.layout.activity_history, null, false))
    }
}
