/*
 * Picks the card that pays a just-in-time source of payment: among the NoBalance SoPs, the only
 * one when there is one, otherwise the one the user chooses. No card fails with the caller's error.
 */
package com.calberio.instantbase.actions.handlers.maaspro.domain

import com.calberio.core.R
import com.calberio.core.utilities.option.Option
import com.calberio.core.utilities.option.some
import com.calberio.core.utilities.result.Result
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.maaspro.SopItem

class PickFallbackCreditCard {

    suspend operator fun invoke(
        navigation: NavigationBundle,
        mode: Modes?,
        sops: List<SopItem>,
        onNoneAvailable: () -> Throwable
    ): Result<Option<String>> {
        val cards = sops.filterIsInstance<SopItem.NoBalance>()
        return when (cards.size) {
            0 -> Result.error(onNoneAvailable())
            1 -> Result.success(cards.first().id.some())
            else -> chooseIn(navigation, cards.map { it.id }, R.string.maas_choose_fallback_card_title)
        }
    }
}
