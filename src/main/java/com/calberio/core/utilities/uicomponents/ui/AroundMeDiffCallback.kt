/*
 * Tells the settings list which rows stayed, which changed and how: a row is the same item when
 * its item says so (same id, and same group for the round choices), its content is unchanged when
 * the items are equal, and a changed row gets the payload its item gives (a switch turned or
 * enabled, a choice checked), so that only that part is redrawn.
 */
package com.calberio.core.utilities.uicomponents.ui

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.calberio.core.utilities.uicomponents.data.SettingsItem

object AroundMeDiffCallback : DiffUtil.ItemCallback<SettingsItem>() {

    override fun areItemsTheSame(oldItem: SettingsItem, newItem: SettingsItem): Boolean = oldItem.isTheSameAs(newItem)

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: SettingsItem, newItem: SettingsItem): Boolean = oldItem.hasTheSameContentAs(newItem)

    override fun getChangePayload(oldItem: SettingsItem, newItem: SettingsItem): Any? = oldItem.getChangePayloadFor(newItem)
}
