/*
 * The plain row of the schedules lists: its type, an optional section title, the text being
 * searched (highlighted in the row's name), and for an error row its image and message. Line and
 * stop rows extend it with what they show.
 */
package com.`is`.android.views.schedules.base

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

open class ScheduleAdapterItem @JvmOverloads constructor(
    override val type: Int,
    @StringRes val title: Int? = null,
    var filterText: String? = null,
    @DrawableRes val image: Int? = null,
    @StringRes val errorMessage: Int? = null
) : IScheduleAdapterItem
