/*
 * Handles the favorite toggle on around-me detail screens by running a suspend add or delete
 * callback, then updating the star icon, showing an alert or toast, or notifying a caller.
 * setFavorite keeps the on/off state in a local variable captured by the click listener.
 * addOrRemoveFavorite instead takes the state from its caller and reports success through a
 * callback. Both send add failures through favoriteErrorString, which maps exception types and
 * status code to a message.
 */
package com.calberio.homearoundme.ui.aroundme.aroundmedetailviewproviders

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.calberio.core.util.dialog.PaulAlerts
import com.calberio.core.utilities.result.Result as AppResult
import com.calberio.core.utilities.result.Result.Success
import com.calberio.feature.interop.homearoundme.AroundMeDetailViewProviderViewBinding
import com.calberio.feature.interop.homearoundme.model.FavoriteResult
import com.calberio.homearoundme.R
import com.calberio.log.Timber
import com.calberio.model.core.data.type.StringResource
import com.calberio.sdk.data.commons.NoDataException
import com.calberio.sdk.data.commons.TooManyBikeStationFavorites
import com.calberio.sdk.data.commons.TooManyFavorites
import com.ncapdevi.fragnav.NavigationFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.calberio.core.R as CoreR
import com.calberio.design.R as DesignR

/**
 * Picks the on or off drawable; it runs once at setup and again after each successful toggle, so
 * the icon always matches favoriteEnabled.
 */
private fun AroundMeDetailViewProviderViewBinding.updateFavoriteIcon(enabled: Boolean) {
    addAsAFavoriteButton.setImageResource(if (enabled) DesignR.drawable.ic_add_fav_on else DesignR.drawable.ic_add_fav_off)
}

fun AroundMeDetailViewProviderViewBinding.setFavorite(
    isEnabled: Boolean,
    onAddClick: (suspend () -> AppResult<FavoriteResult>),
    onDeleteClick: (suspend () -> AppResult<Unit>),
    paulAlerts: PaulAlerts? = null,
    lifecycleScope: CoroutineScope,
) {
    // The listener captures this mutable state and flips it only after a Success result, so a
    // failed add or delete leaves both state and icon unchanged.
    var favoriteEnabled = isEnabled
    updateFavoriteIcon(isEnabled)
    addAsAFavoriteButton.setOnClickListener {
        // Each click launches a coroutine in the given scope so the suspend callbacks can run; the
        // add or delete branch is chosen from favoriteEnabled when the coroutine starts.
        lifecycleScope.launch {
            if (!favoriteEnabled) {
                when (val result = onAddClick()) {
                    is Success -> {
                        favoriteEnabled = !favoriteEnabled
                        updateFavoriteIcon(favoriteEnabled)
                        // An alert is shown only when the result carries a dialog message; if it
                        // is null, the success shows only as the icon change.
                        result.data.dialogMessage?.let {
                            paulAlerts?.showAddToFavoritesSuccess(
                                root.context,
                                it.title,
                                it.description
                            ) {}
                        }
                    }
                    is AppResult.Error -> {
                        // A NoDataException ends the coroutine with no alert and no state change.
                        if (result.exception is NoDataException) {
                            return@launch
                        }
                        // paulAlerts is optional here, so when it is null an add failure shows
                        // nothing to the user.
                        paulAlerts?.showAddToFavoritesError(
                            context = root.context,
                            title = root.context.getString(CoreR.string.dialog_favorite_place_error_title),
                            message = result.favoriteErrorString(root.context)
                        ) {}

                    }
                }
            } else {
                when (val result = onDeleteClick()) {
                    is Success -> {
                        favoriteEnabled = !favoriteEnabled
                        updateFavoriteIcon(favoriteEnabled)
                        Toast.makeText(root.context, CoreR.string.favorite_deleted, Toast.LENGTH_SHORT).show()
                    }
                    is AppResult.Error -> {
                        // Delete failures are logged and show a generic toast, never the specific
                        // message built by favoriteErrorString.
                        Timber.w(result.exception)
                        Toast.makeText(root.context, CoreR.string.error_generic, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}

/**
 * On favorite updated listener. The [isEnabled] state is stored in the calling [NavigationFragment]
 */
fun NavigationFragment.addOrRemoveFavorite(
    isEnabled: Boolean,
    paulAlerts: PaulAlerts,
    onAddClick: (suspend () -> AppResult<FavoriteResult>),
    onDeleteClick: (suspend () -> AppResult<Unit>),
    onFavoriteChangedSuccess: () -> Unit,
) {
    // Uses the fragment's own lifecycleScope and requireContext. The state is not toggled here, so
    // the caller must update isEnabled in onFavoriteChangedSuccess before the next call.
    lifecycleScope.launch {
        if (!isEnabled) {
            when (val result = onAddClick()) {
                is Success -> {
                    // Runs only on Success and before any dialog is shown.
                    onFavoriteChangedSuccess()
                    result.data.dialogMessage?.let {
                        paulAlerts.showAddToFavoritesSuccess(requireContext(), it.title, it.description) {}
                    }
                }
                is AppResult.Error -> {
                    if (result.exception is NoDataException) {
                        return@launch
                    }
                    paulAlerts.showAddToFavoritesError(
                        context = requireContext(),
                        title = requireContext().getString(CoreR.string.dialog_favorite_place_error_title),
                        message = result.favoriteErrorString(requireContext())
                    ) {}
                }
            }
        } else {
            when (val result = onDeleteClick()) {
                is Success -> {
                    onFavoriteChangedSuccess()
                    Toast.makeText(requireContext(), CoreR.string.favorite_deleted, Toast.LENGTH_SHORT).show()
                }
                is AppResult.Error -> {
                    Timber.w(result.exception)
                    Toast.makeText(requireContext(), CoreR.string.error_generic, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}

/**
 * The checks run in order: bike-station limit, general favorite limit, code 409, then a fallback.
 * For example, an Error with code 409 whose exception is neither limit type yields
 * favorite_already_exist.
 */
fun AppResult.Error.favoriteErrorString(context: Context): String {
    // Add to favorite error message
    val errorString = when {
        exception is TooManyBikeStationFavorites -> StringResource(R.string.dialog_bike_sharing_station_favorite_added_too_much_error)
        exception is TooManyFavorites -> StringResource(CoreR.string.dialog_favorite_place_error_message)
        // takeIf gives null unless the code is exactly 409, so a null code or any other code falls
        // through to the fallback.
        code?.takeIf { it == 409 } != null -> StringResource(CoreR.string.favorite_already_exist)
        else -> {
            Timber.w(exception)
            // Only this fallback is logged; it uses the raw exception message as text, or a
            // generic string when the message is null.
            exception.message?.let { StringResource(it) } ?: StringResource(CoreR.string.error_generic)
        }
    }
    // Resolves the StringResource against the context and converts it to a plain String.
    return errorString.getString(context).toString()
}
