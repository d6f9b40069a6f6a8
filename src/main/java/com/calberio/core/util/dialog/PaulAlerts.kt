/*
 * Declares the alerts shown around provider accounts, bookings, favorites and generic errors or
 * successes. Each method shows a dialog in the given Context and routes the dialog's buttons to
 * positiveBlock and, where present, negativeBlock. negativeBlock defaults to a no-op, so callers
 * that only care about confirmation can omit it. Most methods return the DialogInterface so the
 * caller can dismiss the dialog later; the two provider success alerts return nothing.
 */
package com.calberio.core.util.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes
import com.calberio.model.core.data.network.AppNetwork

/**
 * Implementations decide the wording and layout; callers depend only on these signatures and the
 * button callbacks.
 */
interface PaulAlerts {
    /**
     * The description is passed as ready-made text rather than a resource id.
     */
    fun showUnlinkProviderAlert(
        brand: AppNetwork.Operator?,
        description: String?,
        context: Context,
        positiveBlock: () -> Unit,
        negativeBlock: () -> Unit = {}
    ): DialogInterface
    /**
     * Unit return: the caller gets no handle and cannot dismiss this dialog itself.
     */
    fun showUnlinkProviderSuccess(
        brand: AppNetwork.Operator?,
        context: Context,
        positiveBlock: () -> Unit,
        negativeBlock: () -> Unit = {}
    )
    fun showBookingCancelError(
        context: Context,
        positiveBlock: () -> Unit,
        negativeBlock: () -> Unit = {}
    ): DialogInterface
    fun showPreCancelBooking(
        context: Context,
        positiveBlock: () -> Unit,
        negativeBlock: () -> Unit = {}
    ): DialogInterface
    fun showBookingCanceled(
        brand: AppNetwork.Operator?,
        context: Context,
        positiveBlock: () -> Unit,
        negativeBlock: () -> Unit = {}
    ): DialogInterface
    fun showSignupToProviderSuccessful(
        brand: AppNetwork.Operator?,
        context: Context,
        positiveBlock: () -> Unit,
        negativeBlock: () -> Unit = {}
    ): DialogInterface
    /**
     * The title resource id is nullable. No handle is returned, as with showUnlinkProviderSuccess.
     */
    fun showLinkAccountSuccessful(
        brand: AppNetwork.Operator?,
        context: Context,
        successfulLinkTitleResId: Int?,
        positiveBlock: () -> Unit,
        negativeBlock: () -> Unit = {}
    )
    fun showLoginNeededAlert(
        context: Context,
        positiveBlock: () -> Unit,
        negativeBlock: () -> Unit = {}
    ): DialogInterface
    fun showLinkToServicesNeededAlert(
        brand: AppNetwork.Operator?,
        context: Context,
        positiveBlock: () -> Unit,
        negativeBlock: () -> Unit = {}
    ): DialogInterface
    /**
     * The message is free text, so it can carry a server error string.
     */
    fun showErrorWithRetry(
        context: Context,
        message: String,
        positiveBlock: () -> Unit,
        negativeBlock: () -> Unit = {}
    ): DialogInterface
    /**
     * These two take only a positive callback, so they expose no second action to route.
     */
    fun showBookingUnavailableError(context: Context, positiveBlock: () -> Unit): DialogInterface
    fun showServiceUnavailableError(context: Context, positiveBlock: () -> Unit): DialogInterface
    /**
     * cancellable defaults to true and is passed to the implementation with the other arguments.
     */
    fun showBookingSuccess(
        brand: AppNetwork.Operator?,
        context: Context,
        positiveBlock: () -> Unit,
        negativeBlock: () -> Unit = {},
        cancellable: Boolean = true
    ): DialogInterface
    fun showBookingError(
        brand: AppNetwork.Operator?,
        context: Context,
        message: String,
        positiveBlock: () -> Unit,
        negativeBlock: () -> Unit = {}
    ): DialogInterface
    /**
     * Title and body are raw strings. okRes is a resource id that defaults to the platform OK
     * label.
     */
    @SuppressWarnings("LongParameterList")
    fun showAddToFavoritesSuccess(
        context: Context,
        title: String,
        message: String,
        okRes: Int = android.R.string.ok,
        positiveBlock: () -> Unit
    ): DialogInterface
    @SuppressWarnings("LongParameterList")
    fun showAddToFavoritesError(
        context: Context,
        title: String,
        message: String,
        okRes: Int = android.R.string.ok,
        positiveBlock: () -> Unit
    ): DialogInterface
    @SuppressWarnings("LongParameterList")
    fun showServicesIncentive(
        context: Context,
        positiveBlock: () -> Unit,
        negativeBlock: () -> Unit = {}
    ): DialogInterface
    @SuppressWarnings("LongParameterList")
    fun showBetaIncentiveAlert(
        context: Context,
        positiveBlock: () -> Unit,
        negativeBlock: () -> Unit = {}
    ): DialogInterface
    @SuppressWarnings("LongParameterList")
    fun genericError(
        context: Context,
        @StringRes titleRes: Int,
        @StringRes bodyRes: Int,
        @StringRes okRes: Int = android.R.string.ok,
        positiveBlock: () -> Unit
    ): DialogInterface
    /**
     * Has the same shape as genericError, so callers switch between them by outcome alone.
     */
    @SuppressWarnings("LongParameterList")
    fun genericSuccess(
        context: Context,
        @StringRes titleRes: Int,
        @StringRes bodyRes: Int,
        @StringRes okRes: Int = android.R.string.ok,
        positiveBlock: () -> Unit
    ): DialogInterface
}
