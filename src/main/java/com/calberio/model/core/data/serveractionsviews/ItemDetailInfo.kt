/*
 * One card of a commercial brand item's detail (a shared car, bike or kick scooter): its icon (the
 * brand's logo when it has none), its name, a short and a detailed description, the info lines,
 * the action behind the info button when there is one, and a fragment to host inside the card.
 */
package com.calberio.model.core.data.serveractionsviews

import androidx.fragment.app.Fragment
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.type.StringResource
import kotlin.reflect.KClass

data class ItemDetailInfo(
    val brand: AppNetwork.Operator,
    val iconUrl: String?,
    val name: String?,
    val description: StringResource?,
    val detailedDescription: String?,
    val infoAction: Action?,
    val infoList: List<DetailInfoItem>,
    val fragmentClass: KClass<out Fragment>?
)
