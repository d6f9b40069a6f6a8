/*
 * Parcelable basket of items with an overall price and currency.
 */
package com.calberio.android.eticketing.ui.resumes

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BuyBasket(
    val price: Int,
    val currency: String,
    val items: List<BasketItem>
) : Parcelable
