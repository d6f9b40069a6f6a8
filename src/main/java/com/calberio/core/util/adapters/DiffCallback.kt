/*
 * Compares list rows by equality: two rows are the same item, with the same content, when they
 * are equal (data classes compare their fields), so a changed row is redrawn as a new one.
 */
package com.calberio.core.util.adapters

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil

open class DiffCallback<T : Any> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem
}
