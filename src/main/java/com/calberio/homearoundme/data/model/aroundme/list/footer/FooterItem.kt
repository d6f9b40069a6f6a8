/*
 * Footer rows for the around-me list; its only variant is an info row with a fixed default id. A
 * footer is an around-me item, so a tap on it is tagged like a tap on a place.
 */
package com.calberio.homearoundme.data.model.aroundme.list.footer

import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.feature.interop.homearoundme.model.ListItem

sealed class FooterItem : AroundMeItem() {
    abstract override val id: String

    data class Info(override val id: String = "around_me_item_info") : FooterItem() {
        override fun isTheSameAs(newItem: ListItem) = id == (newItem as? Info)?.id

        /**
         * Non-Info items cast to null, so they compare unequal.
         */
        override fun hasTheSameContentAs(newItem: ListItem) = newItem as? Info == this
    }
}
