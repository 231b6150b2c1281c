/*
 * Lists plain strings, one inflated ItemDialogBinding row each. Each row's text view gets a
 * DialogItemClickListener that carries its position.
 */
package com.meltelor.instan.uang.cash.loans.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import app.ui.adapter.BaseListAdapter
import com.meltelor.instan.uang.cash.loans.databinding.ItemDialogBinding

class DialogAdapter(val context: Context) : BaseListAdapter<String>() {
    override fun createHolder(): ViewBinding {
        return ItemDialogBinding.inflate(LayoutInflater.from(context))
    }

    override fun bindItem(binding: ViewBinding, item: String, position: Int) {
        binding as ItemDialogBinding
        val text = item

        binding.text.text = text

        // A fresh listener on every bind keeps the position right when a row view is reused.
        binding.text.setOnClickListener(DialogItemClickListener(this, position))
    }
}
