/*
 * Diff of the available taxi drivers: the same driver when name and phone match, the same content
 * when every field does.
 */
package com.calberio.route.ui.roadmap

import androidx.recyclerview.widget.DiffUtil
import com.calberio.route.data.taxi.model.TaxiDriver

object TaxiItemDiffCallback : DiffUtil.ItemCallback<TaxiDriver>() {
    override fun areItemsTheSame(oldItem: TaxiDriver, newItem: TaxiDriver): Boolean =
        oldItem.name == newItem.name && oldItem.phone == newItem.phone

    override fun areContentsTheSame(oldItem: TaxiDriver, newItem: TaxiDriver): Boolean = oldItem == newItem
}
