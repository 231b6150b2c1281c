/*
 * Groups a mutable list of Product with two Int fields, halaman fixed at 1.
 */
package com.meltelor.instan.uang.cash.loans.entity

class HomeData {
    var secaraKeseluruhan: Int = 0
        private set

    val halaman: Int = 1

    val information: MutableList<Product> = mutableListOf()
}
