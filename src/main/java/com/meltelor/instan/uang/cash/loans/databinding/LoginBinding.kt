/*
 * Inflates activity_login and exposes the phone field and the submit button that LoginActivity
 * reads and listens to.
 */
package com.meltelor.instan.uang.cash.loans.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.viewbinding.ViewBinding
import com.meltelor.instan.uang.cash.loans.R

/**
 * Holds the views of activity_login, found by id in the layout.
 */
class LoginBinding private constructor(private val root: View) : ViewBinding {
    val phone: EditText = root.findViewById(R.id.phone)
    val submit: Button = root.findViewById(R.id.submit)

    override fun getRoot(): View = root

    companion object {
        /**
         * The root is inflated without a parent and is attached later by the caller.
         */
        fun inflate(inflater: LayoutInflater) = LoginBinding(inflater.inflate(R.layout.activity_login, null, false))
    }
}
