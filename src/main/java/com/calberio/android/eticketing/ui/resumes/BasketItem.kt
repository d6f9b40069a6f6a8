/*
 * Holds one basket line: product, provider, quantity, price and currency, plus an optional trip
 * pair and installment, parcelable for Android components.
 */
package com.calberio.android.eticketing.ui.resumes

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BasketItem(
    val id: String,
    val providerId: String,
    val name: String,
    val quantity: Int,
    val price: Int,
    val currency: String,
    val originDestination: ODBasketPair? = null,
    val selectedInstallment : Int? = null
) : Parcelable
