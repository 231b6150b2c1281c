/*
 * Serves pages from the public fragments list by index, and getCount follows its size. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the shown fragment reaches RESUMED.
 */
package com.meltelor.instan.uang.cash.loans.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MainPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    val fragments = ArrayList<Fragment>()

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]
}
