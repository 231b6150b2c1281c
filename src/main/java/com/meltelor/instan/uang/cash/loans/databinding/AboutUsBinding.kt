/*
 * Inflates activity_about_us and exposes its back and version texts; the lookups run once in the
 * constructor, and a missing id fails there.
 */
package com.meltelor.instan.uang.cash.loans.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.meltelor.instan.uang.cash.loans.R

/**
 * Holds the views of activity_about_us, found by id in the layout.
 */
class AboutUsBinding private constructor(private val root: View) : ViewBinding {
    val back: TextView = root.findViewById(R.id.back)
    val version: TextView = root.findViewById(R.id.version)

    override fun getRoot(): View = root

    companion object {
        /**
         * The view is inflated without a parent, so the caller must attach it.
         */
        fun inflate(inflater: LayoutInflater) = AboutUsBinding(inflater.inflate(R.layout.activity_about_us, null, false))
    }
}
