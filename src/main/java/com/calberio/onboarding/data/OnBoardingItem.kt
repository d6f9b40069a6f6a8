/*
 * Parcelable data for one onboarding page: a mutable position plus drawable and string resource
 * ids, with an optional bottom decoration drawable.
 */
package com.calberio.onboarding.data

import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

@Parcelize
data class OnBoardingItem(var position: Int, @DrawableRes val icon: Int, @DrawableRes val imageBottomDecoration: Int?, @StringRes val title: Int, @StringRes val description: Int) : Parcelable
