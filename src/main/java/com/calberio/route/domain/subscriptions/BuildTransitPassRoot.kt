/*
 * Builds the flat subscriptions list from the public transport set and the other-modes set. Each
 * set is expanded through BuildTransitPassSet twice, once for each of its categories and once for
 * itself, always at root level and without enable-all rows. Each section that has real rows is
 * then prefixed with a header taken from string resources.
 */
package com.calberio.route.domain.subscriptions

import android.content.res.Resources
import com.calberio.model.route.transitpass.TransitPassSet
import com.calberio.route.R
import com.calberio.route.ui.subscriptions.adapter.SubscriptionItem

class BuildTransitPassRoot(
    private val buildTransitPassSet: BuildTransitPassSet,
    private val resources: Resources
) {

  operator fun invoke(
    publicTransit: TransitPassSet?,
    msp: TransitPassSet?
  ): List<SubscriptionItem> {
    val publicCategories =
        publicTransit?.categories?.map { buildTransitPassSet(it, false, false) }?.flatten()
            .orEmpty()
    val publicValues = publicTransit?.let { buildTransitPassSet(it, false, false) }.orEmpty()
    val publicTransports = publicCategories + publicValues

    val mspCategories =
        msp?.categories?.map { buildTransitPassSet(it, false, false) }?.flatten().orEmpty()
    val mspValues = msp?.let { buildTransitPassSet(it, false, false) }.orEmpty()
    val mspTransports = mspCategories + mspValues

    // If empty we don't display headers
    val publicTransportHeader =
        if (publicTransports.hasNoItems()) {
          emptyList()
        } else {
          listOf(SubscriptionItem.Header(resources.getString(R.string.transitpass_public_transport)))
        }
    val mspHeader =
        if (mspTransports.hasNoItems()) {
          emptyList()
        } else {
          listOf(SubscriptionItem.Header(resources.getString(R.string.transitpass_other_modes)))
        }

    return listOf(
            publicTransportHeader,
            publicTransports,
            mspHeader,
            mspTransports,
        )
        .flatten()
        .ifEmpty { listOf(SubscriptionItem.Empty) }
        .keepOneEmptyItem()
  }

  private fun List<SubscriptionItem>.hasNoItems(): Boolean = all { it is SubscriptionItem.Empty }

  private fun List<SubscriptionItem>.keepOneEmptyItem(): List<SubscriptionItem> {
    return if (all { it is SubscriptionItem.Empty }) {
      distinct()
    } else {
      this
    }
  }
}
