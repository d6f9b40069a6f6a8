/*
 * Dismisses a banner for good: the banners read afterwards no longer give it.
 */
package com.calberio.homearoundme.domain

import com.calberio.repository.core.data.transport.banners.BannersRepository

class DismissBannerUseCase(
    private val bannersRepository: BannersRepository
) {
    suspend fun dismiss(bannerId: String) = bannersRepository.dismiss(bannerId)
}
