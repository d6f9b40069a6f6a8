/*
 * Whether an operator's marker on the around-me map is drawn as its logo inside a bordered pin: an
 * operator with a marker icon of its own is drawn as that icon, one with only a logo gets the pin
 * (where the app draws pins at all).
 */
package com.calberio.homearoundme.domain

import android.content.Context
import com.calberio.homearoundme.R
import com.calberio.feature.interop.homearoundme.model.AroundMeItem

fun AroundMeItem.Branded.shouldHaveBorder(context: Context): Boolean =
    context.resources.getBoolean(R.bool.around_me_operator_marker_in_pin) && brand?.iconUrl == null
