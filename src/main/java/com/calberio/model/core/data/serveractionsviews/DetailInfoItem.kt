/*
 * One line of a detail card's info list: a title and its value (e.g. "Seats" / "5"), each a text
 * resolved against the row's context. Two lines are the same when their titles are equal.
 */
package com.calberio.model.core.data.serveractionsviews

import com.calberio.model.core.data.type.StringResource
import com.calberio.model.core.util.adapters.DiffComparator

data class DetailInfoItem(
    val title: StringResource,
    val value: StringResource
) : DiffComparator<DetailInfoItem> {

    override fun isTheSameAs(newItem: DetailInfoItem) = newItem.title == title

    override fun hasTheSameContentAs(newItem: DetailInfoItem) = newItem == this
}
