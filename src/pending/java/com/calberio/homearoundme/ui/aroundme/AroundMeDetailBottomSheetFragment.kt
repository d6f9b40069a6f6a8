/*
 * Adapts the generic modular bottom-sheet binding to the view set that the around-me detail
 * provider expects, mapping each bound view to its role by hand. The card view is used twice, as
 * both the root view and the description layout, and the type label fills the subtitle slot.
 */
package com.calberio.homearoundme.ui.aroundme

import com.calberio.core.databinding.BottomSheetDetailModularBinding
import com.calberio.feature.interop.homearoundme.AroundMeDetailViewProviderViewBinding

/**
 * Private extension, so only code in this file can build the provider binding from the
 * bottom-sheet binding.
 */
private fun BottomSheetDetailModularBinding.toAroundMeDetailViewProviderViewBinding(): AroundMeDetailViewProviderViewBinding {
    return AroundMeDetailViewProviderViewBinding(
        rootView = cardView,
        parent = constraintLayout,
        progressBarLoading = progress,
        stopAreaIcon = icon,
        stopAreaDetailMoreInfoClick = moreInfoClickZone,
        stopAreaTitle = title,
        stopAreaSubtitle = type,
        headerDivider = headerDivider,
        stopAreaExternalLinkButton = moreInfoButton,
        distanceTextView = distance,
        favoriteImageButton = addAsFavoriteButton,
        stopAreaAddress = address,
        stopAreaAddressCopy = copyAddress,
        stopAreaBlockDescription = description,
        flowLayoutBlocks = flowLayoutBlocks,
        stopAreaDetailLineDetailRecycler = lineDetailRecycler,
        flowLayoutLines = flowLayoutLines,
        secondaryButtonsDivider = secondaryButtonsDivider,
        secondaryButtonsLayout = secondaryButtonsLayout,
        descriptionLayout = cardView
    )
}
