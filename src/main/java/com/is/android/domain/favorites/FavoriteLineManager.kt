/*
 * The line part of FavoritesManager: lists, adds, reorders and removes the user's favourite lines
 * through the favourites repository. A line chosen in the app (network Line) is stored as the
 * favourites' ISLine: getISLine copies the request's id and order and re-types the line by a Gson
 * round trip, both models sharing their JSON names. An addition or removal answers loading, then
 * its outcome (success, or the refusal as an error), as the screens that toggle a line wait for.
 */
package com.`is`.android.domain.favorites

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.calberio.core.utilities.result.Result
import com.calberio.sdk.managers.network.ISApiError
import com.calberio.instantbase.model.line.Line
import com.calberio.sdk.data.commons.Resource
import com.google.gson.Gson
import com.`is`.android.favorites.domain.ISLine
import com.`is`.android.favorites.repository.FavoriteRepository
import com.`is`.android.favorites.repository.local.domain.IFavoriteLine
import com.`is`.android.favorites.repository.remote.api.request.FavoriteLineRequest

class FavoriteLineManager(private val repository: FavoriteRepository) {

    private val gson = Gson()

    fun getFavoriteLines(): LiveData<Resource<List<IFavoriteLine<Nothing>>>> = repository.getFavoriteLines()

    /** The favourite ids in their new order. */
    fun updateFavoriteLine(favoriteIdList: List<String>): LiveData<Resource<Void>> = repository.updateFavoriteLine(favoriteIdList)

    @Suppress("UNCHECKED_CAST")
    fun addFavoriteLine(request: FavoriteLineRequest<Line>): LiveData<Resource<IFavoriteLine<Nothing>>> = liveData {
        emit(Resource.loading(null))
        emit(repository.addFavoriteLineAsync(getISLine(request)).toResource { it as IFavoriteLine<Nothing> })
    }

    fun getISLine(sdkLine: FavoriteLineRequest<Line>): FavoriteLineRequest<ISLine> = FavoriteLineRequest<ISLine>().apply {
        id = sdkLine.id
        order = sdkLine.order
        data = sdkLine.data?.let { gson.fromJson(gson.toJson(it), ISLine::class.java) }
    }

    fun removeFavoriteLine(favoriteId: String): LiveData<Resource<Void>> = liveData {
        emit(Resource.loading(null))
        emit(repository.deleteFavoriteLineAsync(favoriteId).toResource { null })
    }

    private fun <T, R> Result<T>.toResource(data: (T) -> R?): Resource<R> = when (this) {
        is Result.Success -> Resource.success(data(this.data))
        is Result.Error -> Resource.error(ISApiError(code ?: 0, "", message ?: exception.message, exception), null)
    }
}
