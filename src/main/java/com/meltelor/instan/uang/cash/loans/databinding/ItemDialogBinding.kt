/*
 * Inflates one item_dialog row, whose only view is a text, for lists shown inside dialogs.
 */
package com.meltelor.instan.uang.cash.loans.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.meltelor.instan.uang.cash.loans.R

/**
 * Holds the views of item_dialog, found by id in the layout.
 */
class ItemDialogBinding private constructor(private val root: View) : ViewBinding {
    val text: TextView = root.findViewById(R.id.text)

    override fun getRoot(): View = root

    companion object {
        /**
         * Each call makes a fresh row with no parent; the list attaches it later.
         */
        fun inflate(inflater: LayoutInflater) = ItemDialogBinding(inflater.inflate(R.layout.item_dialog, null, false))
    }
}
