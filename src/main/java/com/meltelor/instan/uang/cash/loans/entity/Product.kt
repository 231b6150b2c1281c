/*
 * Describes one product record. For Gson, only marking is renamed, from the JSON key Marking, and
 * every other property is matched by its own name.
 */
package com.meltelor.instan.uang.cash.loans.entity

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equals, hashCode, toString and copy all cover every constructor property.
 */
data class Product(
    @SerializedName("Marking") val marking: String,
    val appStoreGrade: String,
    val bianhao: Int,
    val dibuat: String,
    val displayLargestAmountOfMoney: Int,
    val displayMaximumCycle: Int,
    val displayTheLoanTime: String,
    val isFirstChoice: String,
    val lendingSpeedScore: String,
    val mark: String,
    val nama: String,
    val openWith:String,
    val paket: String,
    val pattern: Int,
    val regenerate: String,
    val revealCoverCharge: Double,
    val revealSymbolPeriod: String,
    val revealTheDefaultValue: Int,
    val serviceChargeScore: String,
    val showLoanCycle: Double,
    val showTheSmallestAmount: Int, //Tampilkan paling sedikit jumlah
    val syntheticalMark: String,
    val tagline: String,
    val tampilkanPeriodeDefault: Int,
    val tampilkanPeriodeMinimum: Int,
    val throughRateScore: String,
    val webAddress: String
)
