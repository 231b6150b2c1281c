/*
 * Launches the installed app for the home list row's package using the adapter's context.
 */
package com.meltelor.instan.uang.cash.loans.ui.adapter

import android.view.View
import app.links.LinkOpener

class ListItemClickListener(private val adapter: ListAdapter, private val paket: String) : View.OnClickListener {
    override fun onClick(view: View) {
        LinkOpener.instance.launchApp(adapter.context, paket)
    }
}
