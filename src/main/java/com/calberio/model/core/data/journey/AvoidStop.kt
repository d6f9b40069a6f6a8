/*
 * Parcelable stop reference that holds only an id and a display name.
 */
package com.calberio.model.core.data.journey

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AvoidStop(val id: String, val name: String) : Parcelable
