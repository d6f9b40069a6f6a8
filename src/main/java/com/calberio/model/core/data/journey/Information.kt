/*
 * Information blocks shown with a group of journeys. Items are typed by the Item interface; the
 * ones the screens show are InformationItem (title, description, type).
 */
package com.calberio.model.core.data.journey

data class Information(val items: List<Item>) {

    interface Item

    data class InformationItem(
        val title: String,
        val description: String?,
        val type: String?,
    ) : Item
}
