/*
 * Fills the around-me detail sheet for a ride-sharing ad: where the ride leaves from and where it goes, with the button that copies them. The
 * header, information blocks and buttons are the sheet's own; the favourite callbacks are not used.
 */
package com.calberio.homearoundme.ui.aroundme.aroundmedetailviewproviders

import androidx.fragment.app.FragmentActivity
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.homearoundme.AroundMeDetailViewProvider
import com.calberio.feature.interop.homearoundme.AroundMeDetailViewProviderViewBinding
import com.calberio.feature.interop.homearoundme.model.FavoriteResult
import com.calberio.feature.interop.homearoundme.model.RideSharingAd
import com.ncapdevi.fragnav.NavigationFragment

class DefaultRideSharingAdAroundMeDetailViewProvider : AroundMeDetailViewProvider<RideSharingAd> {
    override fun add(
        activity: FragmentActivity,
        fragment: NavigationFragment,
        view: AroundMeDetailViewProviderViewBinding,
        item: RideSharingAd,
        onAddAsFavorite: suspend () -> Result<FavoriteResult>,
        onRemoveFromFavorites: suspend () -> Result<Unit>
    ) {
        view.showAddress("${item.addressFrom} → ${item.addressTo}")
    }
}
