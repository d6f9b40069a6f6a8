/*
 * The information button of the home's V2 search bar: it shows, in the around-me detail, the
 * place the bar names, that is the map's centre (a bare position whose address the detail looks
 * up). Without a map yet there is nothing to show and nothing changes.
 */
package com.calberio.homearoundme.ui.home.search

internal fun openInformation(delegate: ProximityV2SearchDelegate) {
    val position = delegate.mapViewModel.doNotUseThisMap?.cameraPosition?.target ?: return
    delegate.viewModel.switchToDetailModeFromPosition(position)
}
