/*
 * Inflates one history row with the product's header image, name and submit button, each looked up
 * once at construction.
 */
package com.meltelor.instan.uang.cash.loans.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.meltelor.instan.uang.cash.loans.R

/**
 * Holds the views of item_history, found by id in the layout.
 */
class ItemHistoryBinding private constructor(private val root: View) : ViewBinding {
    val header: ImageView = root.findViewById(R.id.header)
    val name: TextView = root.findViewById(R.id.name)
    val submit: Button = root.findViewById(R.id.submit)

    override fun getRoot(): View = root

    companion object {
        /**
         * No parent is passed, so every call yields a separate unattached row for one view holder.
         */
        fun inflate(inflater: LayoutInflater) = ItemHistoryBinding(inflater.inflate(R.layout.item_history, null, false))
    }
}
