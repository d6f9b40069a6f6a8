/*
 * Supplies the default implementation of the PaulAlerts contract by turning each alert request
 * into one of three things: a styled paulAlert dialog, a plain alert-builder dialog, or a
 * package-level helper from this same package. Every dialog-returning method builds its dialog,
 * shows it at once and hands back the shown DialogInterface, so the caller can dismiss it later.
 * The caller's positive and negative lambdas are wired to the dialog's buttons, so control returns
 * to the caller only through a button press. Two methods show nothing and run the positive
 * callback straight away.
 */
package com.calberio.core.util.dialog

import android.content.Context
import android.content.DialogInterface
import com.calberio.core.R
import com.calberio.design.tools.alert
import com.calberio.design.ui.paulAlert
import com.calberio.model.core.data.network.AppNetwork

/**
 * Holds no state; every method works only from its arguments, so one instance can serve every
 * screen.
 */
class DefaultPaulAlerts : PaulAlerts {

    override fun showLoginNeededAlert(
        context: Context,
        positiveBlock: () -> Unit,
        negativeBlock: () -> Unit
    ): DialogInterface {
        // The fully qualified name reaches the top-level function of the same name in this
        // package. An unqualified call would resolve to this member itself and recurse without
        // end.
        return context.showLoginNeededAlert(positiveBlock, negativeBlock)
    }

    override fun showServicesIncentive(
        context: Context, positiveBlock: () -> Unit, negativeBlock: () -> Unit
    ): DialogInterface {
        // Shows the same login-needed dialog as showLoginNeededAlert, passing both callbacks
        // through unchanged.
        return context.showLoginNeededAlert(positiveBlock, negativeBlock)
    }

    override fun showLinkToServicesNeededAlert(
        brand: AppNetwork.Operator?,
        context: Context,
        positiveBlock: () -> Unit,
        negativeBlock: () -> Unit
    ): DialogInterface {
        // Delegates with only the context and the callbacks, so the dialog's content does not
        // depend on brand.
        return context.showLinkToServicesNeededAlert(positiveBlock, negativeBlock)
    }

    override fun showLinkAccountSuccessful(
        brand: AppNetwork.Operator?,
        context: Context,
        successfulLinkTitleResId: Int?,
        positiveBlock: () -> Unit,
        negativeBlock: () -> Unit
    ) {
        // No dialog is shown and nothing is returned. The positive callback runs synchronously, so
        // the caller carries on as if the user had confirmed.
        positiveBlock()
    }

    override fun showSignupToProviderSuccessful(
        brand: AppNetwork.Operator?,
        context: Context,
        positiveBlock: () -> Unit,
        negativeBlock: () -> Unit
    ): DialogInterface {
        // Here the second paulAlert argument is false, in the same slot where showBookingSuccess
        // passes its cancellable flag. So this dialog can only be left through its button.
        return context.paulAlert({ ctx -> success(ctx) }, false, {
            title.setText(R.string.maas_successful_linked_account_title)
            body.setText(
                context.getString(
                    R.string.maas_successful_linked_account_body,
                    brand?.name,
                    context.getString(R.string.app_name)
                )
            )
        }, {
            // Close is the only button and calls positiveBlock, so this dialog never invokes
            // negativeBlock.
            positiveButton(R.string.close) { positiveBlock() }
        }).show()
    }

    override fun showUnlinkProviderAlert(
        brand: AppNetwork.Operator?,
        description: String?,
        context: Context,
        positiveBlock: () -> Unit,
        negativeBlock: () -> Unit
    ): DialogInterface {
        // Uses the plain alert builder rather than paulAlert, so no success or error style
        // applies. The text comes entirely from fixed resources, so brand and description do not
        // change it.
        return context.alert {
            titleResource = R.string.maas_services_disconnect_title
            messageResource = R.string.maas_services_disconnect_message
            positiveButton(R.string.maas_services_item_logout) { positiveBlock() }
            negativeButton(android.R.string.cancel) { negativeBlock() }
        }.show()
    }

    override fun showUnlinkProviderSuccess(
        brand: AppNetwork.Operator?,
        context: Context,
        positiveBlock: () -> Unit,
        negativeBlock: () -> Unit
    ) {
        // Like showLinkAccountSuccessful, this shows nothing and runs the positive callback
        // immediately.
        positiveBlock()
    }

    override fun showBookingSuccess(
        brand: AppNetwork.Operator?,
        context: Context,
        positiveBlock: () -> Unit,
        negativeBlock: () -> Unit,
        cancellable: Boolean
    ): DialogInterface {
        // cancellable is forwarded, so the caller decides whether the dialog can be closed without
        // pressing a button.
        return context.paulAlert({ ctx -> success(ctx) }, cancellable, {
            title.setText(R.string.alert_maas_booking_validated_title)
            body.setText(context.getString(R.string.alert_maas_booking_validated_body))
        }, {
            // Close maps to negativeBlock and the booking redirect maps to positiveBlock.
            // showBookingError uses the same pair, so callers can share their handlers between the
            // two.
            negativeButton(R.string.book_successfull_close) { negativeBlock() }
            positiveButton(R.string.maas_book_successfull_redirect_booking) { positiveBlock() }
        }).show()
    }

    override fun showBookingError(
        brand: AppNetwork.Operator?,
        context: Context,
        message: String,
        positiveBlock: () -> Unit,
        negativeBlock: () -> Unit
    ): DialogInterface {
        return context.alert {
            titleResource = R.string.book_failure_title
            // this.message is needed because the message parameter shadows the builder's property
            // inside the lambda. Since parameters are read-only, a bare assignment would not
            // compile.
            this.message = message
            negativeButton(R.string.book_successfull_close) { negativeBlock() }
            positiveButton(R.string.maas_book_successfull_redirect_booking) { positiveBlock() }
        }.show()
    }

    override fun showPreCancelBooking(
        context: Context,
        positiveBlock: () -> Unit,
        negativeBlock: () -> Unit
    ): DialogInterface {
        return context.alert {
            titleResource = R.string.book_cancel_title
            messageResource = R.string.book_cancel_message
            // Back maps to negativeBlock and the cancel action to positiveBlock, so positive here
            // means going ahead with the cancellation.
            negativeButton(R.string.book_cancel_back) { negativeBlock() }
            positiveButton(R.string.book_cancel_action) { positiveBlock() }
        }.show()
    }

    override fun showBookingCanceled(
        brand: AppNetwork.Operator?,
        context: Context,
        positiveBlock: () -> Unit,
        negativeBlock: () -> Unit
    ): DialogInterface {
        // A success-styled confirmation shown after a cancellation, with a single Close button
        // wired to positiveBlock.
        return context.paulAlert({ ctx -> success(ctx) }, false, {
            title.setText(R.string.maas_cancel_booking_success_title)
            body.setText(context.getString(R.string.maas_cancel_booking_success_body))
        }, {
            positiveButton(R.string.book_successfull_close) { positiveBlock() }
        }).show()
    }

    override fun showBookingCancelError(
        context: Context,
        positiveBlock: () -> Unit,
        negativeBlock: () -> Unit
    ): DialogInterface {
        // The first lambda selects error instead of success; apart from the texts, that is the
        // only difference from showBookingCanceled.
        return context.paulAlert({ ctx -> error(ctx) }, false, {
            title.setText(R.string.maas_cancel_booking_error_title)
            body.setText(context.getString(R.string.maas_cancel_booking_error_body))
        }, {
            positiveButton(R.string.maas_cancel_booking_error_close) { positiveBlock() }
        }).show()
    }

    override fun genericSuccess(
        context: Context,
        titleRes: Int,
        bodyRes: Int,
        okRes: Int,
        positiveBlock: () -> Unit
    ): DialogInterface {
        // Takes resource ids for the title, body and button, so any one-button success message can
        // reuse it. genericError below differs only by its error style.
        return context.paulAlert({ ctx -> success(ctx) }, false, {
            title.setText(titleRes)
            body.setText(bodyRes)
        }, {
            positiveButton(okRes) { positiveBlock() }
        }).show()
    }

    override fun genericError(
        context: Context,
        titleRes: Int,
        bodyRes: Int,
        okRes: Int,
        positiveBlock: () -> Unit
    ): DialogInterface {
        return context.paulAlert({ ctx -> error(ctx) }, false, {
            title.setText(titleRes)
            body.setText(bodyRes)
        }, {
            positiveButton(okRes) { positiveBlock() }
        }).show()
    }

    override fun showAddToFavoritesSuccess(
        context: Context,
        title: String,
        body: String,
        okRes: Int,
        positiveBlock: () -> Unit
    ): DialogInterface {
        return context.paulAlert({ ctx -> success(ctx) }, false, {
            // The this. prefixes point to the dialog's title and body views, which the String
            // parameters of the same names would otherwise shadow.
            this.title.setText(title)
            this.body.setText(body)
        }, {
            // The button uses the framework's ok string, dismisses the dialog through the interface
            // passed to the click lambda, then runs the caller's callback.
            positiveButton(android.R.string.ok) {
                it.dismiss()
                positiveBlock()
            }
        }).show()
    }

    override fun showAddToFavoritesError(
        context: Context,
        title: String,
        body: String,
        okRes: Int,
        positiveBlock: () -> Unit
    ): DialogInterface {
        // Same layout as the favorites success dialog, but with error styling and an OK button
        // that only dismisses the dialog.
        return context.paulAlert({ ctx -> this.error(ctx) }, false, {
            this.title.setText(title)
            this.body.setText(body)
        }, {
            positiveButton(android.R.string.ok) {
                it.dismiss()
            }
        }).show()
    }

    override fun showServiceUnavailableError(
        context: Context, positiveBlock: () -> Unit
    ): DialogInterface {
        // The helper's name differs from this member's name, so no qualification is needed to
        // reach it.
        return context.showUnavailableServiceAlert(positiveBlock)
    }

    override fun showBookingUnavailableError(
        context: Context, positiveBlock: () -> Unit
    ): DialogInterface {
        return context.showUnavailableBookingAlert(positiveBlock)
    }

    override fun showBetaIncentiveAlert(
        context: Context, positiveBlock: () -> Unit, negativeBlock: () -> Unit
    ): DialogInterface {
        // Shows the same login-needed dialog as showLoginNeededAlert.
        return context.showLoginNeededAlert(positiveBlock, negativeBlock)
    }

    override fun showErrorWithRetry(
        context: Context,
        message: String,
        positiveBlock: () -> Unit,
        negativeBlock: () -> Unit
    ): DialogInterface {
        // The title is always the generic error string, while the body shows the caller's message
        // as given. Retry calls positiveBlock and Cancel calls negativeBlock.
        return context.paulAlert({ ctx -> error(ctx) }, false, {
            title.setText(R.string.error_generic)
            body.setText(message)
        }, {
            positiveButton(R.string.retry) { positiveBlock() }
            negativeButton(R.string.cancel) { negativeBlock() }
        }).show()
    }
}
