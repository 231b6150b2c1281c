/*
 * Inflates the product detail screen and maps its fields to typed properties: the header, the five
 * summary texts, the submit button, and the two areas that replace each other. Those areas are
 * contentLayout and the nested no-network view.
 */
package com.meltelor.instan.uang.cash.loans.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.databinding.NoNetBinding
import com.meltelor.instan.uang.cash.loans.R

/**
 * Holds the views of activity_details, found by id in the layout.
 */
class DetailsBinding private constructor(private val root: View) : ViewBinding {
    val back: TextView = root.findViewById(R.id.back)
    val header: ImageView = root.findViewById(R.id.header)
    val name: TextView = root.findViewById(R.id.name)
    val money: TextView = root.findViewById(R.id.money)
    val waktu: TextView = root.findViewById(R.id.waktu)
    val bungaAdmin: TextView = root.findViewById(R.id.bunga_admin)
    val jumlahPembayaran: TextView = root.findViewById(R.id.jumlah_pembayaran)
    val contentLayout: View = root.findViewById(R.id.content_layout)
    /**
     * noNet wraps the included no_net view in its own binding, so its root visibility is set apart
     * from contentLayout; the tests expect exactly one of the two visible.
     */
    val noNet = NoNetBinding(root.findViewById(R.id.no_net))
    val submit: Button = root.findViewById(R.id.submit)

    override fun getRoot(): View = root

    companion object {
        /**
         * The root has no parent until the caller attaches it.
         */
        fun inflate(inflater: LayoutInflater) = DetailsBinding(inflater.inflate(R.layout.activity_details, null, false))
    }
}
