/*
 * Builds and shows the app's modal alerts as Context extensions. Most are one-shot wrappers: they
 * pass paulAlert a header lambda that sets the title and body text and a footer lambda that adds
 * buttons, then show the result at once. Caller callbacks run only from the button handlers, so
 * each function decides just the texts, the button set and what a click reports back.
 * showActivateProviderAlert builds before showing so that, once the dialog is displayed, it can
 * swap the positive button's handler for one gated on a checkbox. showInfoDialog inflates its own
 * layout into alert, toggles each optional section by whether its argument is null, and returns
 * the shown dialog.
 */
package com.calberio.core.util.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import coil.Coil
import coil.request.ImageRequest
import com.google.android.material.button.MaterialButton
import com.calberio.core.R
import com.calberio.core.databinding.AlertInfoDialogBinding
import com.calberio.design.databinding.AlertDialogWithAnimHeaderBinding
import com.calberio.design.tools.alert
import com.calberio.design.ui.paulAlert
import com.`is`.android.sharedextensions.capitalized
import com.`is`.android.sharedextensions.displayHtmlText
import com.`is`.android.sharedextensions.getIdentifier
import com.`is`.android.sharedextensions.linkifyHtml
import java.util.Locale

/**
 * Single Close button whose click runs positiveBlock; it has the same shape as
 * showUnavailableServiceAlert, and only the body text differs.
 */
fun Context.showUnavailableBookingAlert(
    positiveBlock: () -> Unit,
) = paulAlert(
    { error(it) },
    viewBinding = {
        title.setText(getString(R.string.error_generic))
        body.setText(getString(R.string.currently_impossible_consult_booking_error_message))
    },
    builder = {
        positiveButton(R.string.close) { positiveBlock() }
    }
).show()

fun Context.showUnavailableServiceAlert(
    positiveBlock: () -> Unit,
) = paulAlert(
    { error(it) },
    viewBinding = {
        title.setText(getString(R.string.error_generic))
        body.setText(getString(R.string.currently_impossible_use_service_error_message))
    },
    builder = {
        positiveButton(R.string.close) { positiveBlock() }
    }
).show()

/**
 * negativeBlock defaults to a no-op, so callers that only care about the sign-up choice can omit
 * it; the cancel button is added before the positive one.
 */
fun Context.showLoginNeededAlert(
    positiveBlock: () -> Unit,
    negativeBlock: () -> Unit = {}
) = paulAlert(
    { notLogged(it) },
    viewBinding = {
        title.setText(getString(R.string.signup_alert_title))
        body.setText(getString(R.string.signup_alert_body))
    },
    builder = {
        negativeButton(android.R.string.cancel) { negativeBlock() }
        positiveButton(R.string.signup_alert_positive_button) { positiveBlock() }
    }
).show()

/**
 * Same two-button layout as showLoginNeededAlert, with the provider-link texts and notLinked as
 * the first lambda.
 */
fun Context.showLinkToServicesNeededAlert(
    positiveBlock: () -> Unit,
    negativeBlock: () -> Unit = {}
) = paulAlert(
    { notLinked(it) },
    viewBinding = {
        title.setText(getString(R.string.maas_provider_alert_title))
        body.setText(getString(R.string.maas_provider_alert_body))
    },
    builder = {
        negativeButton(android.R.string.cancel) { negativeBlock() }
        positiveButton(R.string.maas_provider_alert_positive_button) { positiveBlock() }
    }
).show()

/**
 * The title and body ask for a phone number, while the positive label is shared with the
 * provider-link alert.
 */
fun Context.showSetPhoneNeededAlert(
    positiveBlock: () -> Unit,
    negativeBlock: () -> Unit = {}
) = paulAlert(
    { missingPhone(it) },
    viewBinding = {
        title.setText(getString(R.string.maas_set_phone_alert_title))
        body.setText(getString(R.string.maas_set_phone_alert_body))
    },
    builder = {
        negativeButton(android.R.string.cancel) { negativeBlock() }
        positiveButton(R.string.maas_provider_alert_positive_button) { positiveBlock() }
    }
).show()

/**
 * The Accept button does nothing until the checkbox is ticked. When gtuUrl is given, the terms
 * line becomes a link and tapping it opens the URL with ACTION_VIEW.
 */
fun Context.showActivateProviderAlert(
    gtuUrl: String? = null,
    positiveBlock: (dialog: DialogInterface) -> Unit,
    negativeBlock: () -> Unit = {}
) {
    // Captured from viewBinding so the click handler installed after show can reach loading and
    // checkGtu; reading it before viewBinding has run throws UninitializedPropertyAccessException.
    lateinit var binding: AlertDialogWithAnimHeaderBinding
    // Mirrors the checkbox state and is the only gate on positiveBlock; it starts false, so with
    // the box unticked a tap on Accept does nothing.
    var isPositiveButtonEnable = false
    // withHeaderAnim = false is passed, and build() returns the dialog unshown so its show
    // listener can be attached before display.
    val dialog = paulAlert(
        { notLinked(it) },
        withHeaderAnim = false,
        viewBinding = {
            binding = this
            title.setText(R.string.maas_no_technical_account_alert_title)
            body.setText(getString(R.string.maas_no_technical_account_alert_description))
            checkGtu.isVisible = true
            gtuBody.isVisible = true
            val gtuLink =
                getString(R.string.maas_no_technical_account_alert_description_cgr_link)
            val gtuDescription = getString(
                R.string.maas_no_technical_account_alert_description_cgr
            ) + " " + gtuLink.linkifyHtml()
            val gtuBodyText = if (gtuUrl != null) {
                val spannableString = SpannableStringBuilder(gtuDescription)
                // The span covers the first place gtuLink's text appears in gtuDescription. For
                // example, with gtuDescription "Read terms" and gtuLink "terms", it runs from 5 to
                // 10, end exclusive.
                spannableString.setSpan(
                    URLSpan(gtuUrl),
                    gtuDescription.indexOf(gtuLink),
                    gtuDescription.indexOf(gtuLink) + gtuLink.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString
            } else {
                // Without a URL, the plain text is shown and no span is added.
                gtuDescription
            }
            gtuBody.text = gtuBodyText
            gtuBody.setOnClickListener {
                // With a null gtuUrl the tap is ignored, so the terms line stays inert.
                gtuUrl?.let { url ->
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            }
            checkGtu.setOnCheckedChangeListener { _, positionEnable ->
                isPositiveButtonEnable = positionEnable
            }
        },
        builder = {
            positiveButton(R.string.accept) { }
            negativeButton(android.R.string.cancel) { negativeBlock() }
        }
    ).build()
    // The footer gave Accept an empty handler, and getButton only returns the button once the
    // dialog has been shown, so the real handler is installed here. Setting the button view's own
    // click listener also bypasses AlertDialog's automatic dismiss. The dialog therefore stays
    // open while positiveBlock works, and dismissal is left to the caller through dialogInterface.
    dialog.setOnShowListener { dialogInterface ->
        val btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        btn.setOnClickListener {
            if (isPositiveButtonEnable) {
                binding.apply {
                    // Shows the progress indicator and locks the checkbox, so the user cannot
                    // untick or re-tick it while the caller's work runs.
                    loading.isVisible = true
                    checkGtu.isEnabled = false
                }
                // avoid user click on positive button while waiting
                btn.isEnabled = false
                // The dialog interface is handed over so the caller decides when to close it.
                positiveBlock.invoke(dialogInterface)

                // Reset so that a later tap cannot run positiveBlock again; together with the
                // locked checkbox, Accept fires at most once per dialog.
                isPositiveButtonEnable = false
            }
        }
    }
    // Shown last so the listener attached above fires on this display.
    dialog.show()
}

/**
 * Uses alert as the first lambda; the texts ask for a card, and the positive label is shared with
 * the provider-link alert.
 */
fun Context.showCreditCardRequiredAlert(
    positiveBlock: () -> Unit,
    negativeBlock: () -> Unit = {}
) = paulAlert(
    { alert(it) },
    viewBinding = {
        title.setText(getString(R.string.maas_no_credit_card_alert_title))
        body.setText(getString(R.string.maas_no_credit_card_alert_body))
    },
    builder = {
        negativeButton(android.R.string.cancel) { negativeBlock() }
        positiveButton(R.string.maas_provider_alert_positive_button) { positiveBlock() }
    }
).show()

/**
 * Non-cancellable: back presses and outside taps are ignored, so the Close button, which dismisses
 * explicitly, is the only way out. Its label is lowercased with the default locale and then passed
 * to capitalized, so "CLOSE" first becomes "close".
 */
fun Context.showUserLocationInvalidAlert() = paulAlert(
    { loadingLocation(it) },
    viewBinding = {
        title.setText(getString(R.string.maas_location_required_alert_title))
        body.setText(getString(R.string.maas_current_location_too_far_alert_body))
    },
    builder = {
        positiveButton(
            getString(R.string.close).lowercase(Locale.getDefault()).capitalized()
        ) { dialog ->
            dialog.dismiss()
        }
        setCancelable(false)
    }
).show()

/**
 * Same locking and label handling as showUserLocationInvalidAlert, with the concurrent-booking
 * texts.
 */
fun Context.showConcurrentBookingAlert() = paulAlert(
    { error(it) },
    viewBinding = {
        title.setText(getString(R.string.maas_concurrent_booking_alert_title))
        body.setText(getString(R.string.maas_concurrent_booking_alert_body))
    },
    builder = {
        positiveButton(
            getString(R.string.close).lowercase(Locale.getDefault()).capitalized()
        ) { dialog ->
            dialog.dismiss()
        }
        setCancelable(false)
    }
).show()

/**
 * Takes resource ids rather than strings; okRes defaults to the platform OK label.
 */
fun Context.showGenericErrorAlert(
    @StringRes titleRes: Int,
    @StringRes bodyRes: Int,
    @StringRes okRes: Int = android.R.string.ok,
    positiveBlock: () -> Unit
) = paulAlert(
    { error(it) },
    viewBinding = {
        title.setText(titleRes)
        body.setText(bodyRes)
    },
    builder = {
        positiveButton(okRes) {
            positiveBlock()
        }
    }
).show()

/**
 * Builds a configurable info dialog from its own layout and returns it already shown. Optional
 * sections appear only when their argument is non-null, and every button runs its callback and
 * then dismisses.
 */
fun Context.showInfoDialog(
    @StyleRes themeResId: Int? = R.style.AlertInfoDialogTheme,
    @DrawableRes imageRes: Int,
    @ColorRes infoIconTintRes: Int? = null,
    @DrawableRes statusIconRes: Int? = null,
    brandLogoUrl: String? = null,
    title: String,
    additionalContent: View? = null,
    body: CharSequence,
    @DrawableRes bottomImageRes: Int? = null,
    bottomView: View? = null,
    @StringRes primaryActionRes: Int,
    @DrawableRes primaryStartIconeRes: Int? = null,
    @StringRes secondPrimaryActionRes: Int? = null,
    @StringRes secondaryActionRes: Int? = null,
    positiveBlock: () -> Unit = {},
    secondPositiveBlock: () -> Unit = {},
    negativeBlock: () -> Unit = {},
    @StringRes thirdActionRes: Int? = null,
    thirdActionBlock: () -> Unit = {},
    isDismissible: Boolean = false,
): AlertDialog {
    // Inflated without a parent and left unattached, because the dialog hosts the view.
    val alertBinding =
        AlertInfoDialogBinding.inflate(LayoutInflater.from(this), null, false)
    val dialog = alert(themeResId ?: 0) {
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        setCustomView(alertBinding.root)
        // isDismissible defaults to false, so by default only the buttons close the dialog.
        setCancelable(isDismissible)
    }.build()

    // The views are filled after build but before show; the click handlers capture dialog, which
    // is why it is built first.
    alertBinding.apply {
        infoIcon.setImageResource(imageRes)
        infoIconTintRes?.let {
            infoIcon.imageTintList = ColorStateList.valueOf(getColor(it))
        }
        // this.title and this.body refer to the binding's views, while the bare title and body
        // refer to the parameters.
        this.title.displayHtmlText(title)

        // Additional content view
        additionalContentContainer.isVisible = additionalContent !== null
        // The extra view must not already have a parent to be added here. Further down, a Spanned
        // body is set as-is so its spans survive, a String goes through displayHtmlText, and any
        // other CharSequence is flattened with toString first, which drops its styling.
        additionalContent?.let {
            this.additionalContentContainer.addView(it)
        }

        // Set if Dialog body is SpannableText or normal string
        when (body) {
            is Spanned -> this.body.text = body
            is String -> this.body.displayHtmlText(body)
            else -> this.body.displayHtmlText(body.toString())
        }

        // Operator brand icon
        this.operatorIcon.isVisible = brandLogoUrl !== null
        this.statusIcon.isVisible = statusIconRes !== null

        // Coil loads the logo asynchronously into operatorIcon; here the request is only enqueued.
        brandLogoUrl?.let {
            Coil.imageLoader(operatorIcon.context).enqueue(
                ImageRequest.Builder(operatorIcon.context)
                    .data(it)
                    .target(operatorIcon)
                    .build()
            )
            // When a logo is given, the main icon is replaced by the app's ic_launcher mipmap if
            // that resource resolves, overriding imageRes and any tint target. If getIdentifier
            // yields null, imageRes stays.
            this@showInfoDialog.getIdentifier("ic_launcher", "mipmap")?.let { identifier ->
                infoIcon.setImageResource(identifier)
            }
        }
        statusIconRes?.let {
            statusIcon.setImageResource(it)
        }

        // Bottom image
        bottomImageGroup.isVisible = bottomImageRes !== null
        bottomImageRes?.let {
            bottomImage.setImageResource(it)
        }

        // Bottom view
        bottomViewGroup.isVisible = bottomView !== null
        bottomView?.let {
            bottomViewContainer.addView(it)
        }

        // Primary button icon and text
        primaryStartIconeRes?.let { res ->
            primaryAction.setIconResource(res)
            // Places the icon just before the text rather than at the button's start edge.
            primaryAction.iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
        }
        primaryAction.text = getString(primaryActionRes)

        // Dialog primary button
        primaryAction.setOnClickListener {
            // Each callback runs before dismiss, so it still sees the dialog open.
            positiveBlock()
            dialog.dismiss()
        }

        // Dialog secondary primary button
        secondPrimaryAction.isVisible = secondPrimaryActionRes !== null
        secondPrimaryActionRes?.let {
            secondPrimaryAction.text = getString(it)
        }
        // Listeners are attached even to hidden buttons; a gone button cannot be tapped, so they
        // only take effect when the matching res is given.
        secondPrimaryAction.setOnClickListener {
            secondPositiveBlock()
            dialog.dismiss()
        }

        // Dialog secondary button
        secondaryAction.isVisible = secondaryActionRes !== null
        secondaryActionRes?.let {
            secondaryAction.text = getString(it)
        }
        secondaryAction.setOnClickListener {
            negativeBlock()
            dialog.dismiss()
        }

        // Dialog third button
        thirdAction.isVisible = thirdActionRes !== null
        thirdActionRes?.let {
            thirdAction.text = getString(it)
        }
        thirdAction.setOnClickListener {
            thirdActionBlock()
            dialog.dismiss()
        }
    }
    dialog.show()
    // Returned so the caller can dismiss the dialog or query it later.
    return dialog
}
