/*
 * Inflates activity_agreement, whose only bound view is the back text, looked up once at
 * construction.
 */
package com.meltelor.instan.uang.cash.loans.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.meltelor.instan.uang.cash.loans.R

/**
 * Holds the views of activity_agreement, found by id in the layout.
 */
class AgreementBinding private constructor(private val root: View) : ViewBinding {
    val back: TextView = root.findViewById(R.id.back)

    override fun getRoot(): View = root

    companion object {
        /**
         * No parent is given, so the root's layout params wait until the view is attached.
         */
        fun inflate(inflater: LayoutInflater) = AgreementBinding(inflater.inflate(R.layout.activity_agreement, null, false))
    }
}
