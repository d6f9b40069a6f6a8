/*
 * Shows a bottom sheet where the user picks how many installments to pay in, and sends the choice
 * back to the caller as a fragment result. newInstance puts the installment list and any
 * installment count already in the cart into the arguments. The Koin view model exposes a state
 * with the offered installments and the current selection, and card clicks go to setSelected. The
 * confirm button posts the selected number under INSTALLMENTS_RESULT and closes the flow, while
 * back and the close icon post a null value instead.
 */
package com.calberio.android.eticketing.ui.buys

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.setFragmentResult

import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.ui.resumes.components.AddToCartInstallmentErrorCard
import com.calberio.design.compose.ui.ComposeBottomSheetFragment
import com.calberio.design.compose.util.icons
import com.calberio.design.compose.util.primaryAction
import com.calberio.design.compose.util.spacings
import com.`is`.android.sharedextensions.bundleOf

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Extends ComposeBottomSheetFragment, so the UI comes from the SetContent override and the sheet
 * is closed through findBottomSheetFlowController.
 */
class ChooseInstallmentsFragment : ComposeBottomSheetFragment() {
    /**
     * Resolved lazily by Koin on first access; both state and inCartInstallment are read during
     * composition.
     */
    internal val viewModel: ChooseInstallmentsViewModel by viewModel()

    /**
     * Posts a null selection before the default back handling, so the listener always gets a
     * result even when the user leaves without choosing.
     */
    override fun onBackPressed(): Boolean {
        setFragmentResult(null)
        return super.onBackPressed()
    }

    @Composable
    override fun SetContent() {
        // Collecting as State makes the whole column recompose whenever the installment list or
        // the selection changes.
        val state = viewModel.state.collectAsState()
        // animateContentSize smooths the height change when the confirm button appears after the
        // first selection.
        Column(Modifier.padding(vertical = MaterialTheme.spacings.large).animateContentSize(), verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacings.small)) {
            //Header
            Box(Modifier.fillMaxWidth()) {
                Text(
                    stringResource(com.calberio.core.R.string.paymentmode),
                    style = MaterialTheme.typography.h5,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .align(Alignment.Center)
                )
                // Closing posts a null result, just as back does, and then closes the whole bottom
                // sheet flow rather than only this fragment.
                IconButton(onClick = {
                    setFragmentResult(null)
                    findBottomSheetFlowController().close()
                }, modifier = Modifier.align(Alignment.CenterStart)) {
                    Icon(Icons.Default.Close, contentDescription = "close")
                }
            }
            //Title
            Text(stringResource(id = R.string.mticket_installments_choose_title), style = MaterialTheme.typography.body2, fontWeight = FontWeight.Bold, modifier = Modifier.padding(start = MaterialTheme.spacings.medium, top = MaterialTheme.spacings.small, end = MaterialTheme.spacings.medium))
            //Installment list
            state.value.installments.forEach { item: Int ->
                //When an installment is already in the cart, only that number of installments
                //and the single payment can be selected
                val isSelectable = remember(item, viewModel.inCartInstallment) {
                    // Example: with inCartInstallment = 3 and installments [1, 3, 6], cards 1 and
                    // 3 are enabled and 6 is disabled; with no in-cart value, every card is
                    // enabled.
                    if (viewModel.inCartInstallment != null) {
                        // The remember keys make this result recompute only when the item or the
                        // in-cart value changes.
                        when (viewModel.inCartInstallment) {
                            item -> true
                            else -> item == 1
                        }
                    } else {
                        true
                    }
                }
                // The raw selected value is passed down and each card compares it to its own
                // number, so at most one card shows as selected.
                InstallmentCard(
                    installment = item,
                    selected = state.value.selectedInstallment,
                    enabled = isSelectable,
                    onClick = {
                        viewModel.setSelected(item)
                    }
                )
            }
            //An error card is shown when an installment is already in the cart
            if (viewModel.inCartInstallment!=null){
                // Shown for as long as an in-cart installment exists, whatever the current
                // selection is.
                AddToCartInstallmentErrorCard(modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = MaterialTheme.spacings.medium))
            }
            // The confirm button appears only once a selection is non-null, so a null result never
            // comes from this path.
            state.value.selectedInstallment?.let {
                // The selected count is captured by the let, so the value posted is the one that
                // was rendered with this button.
                Button(onClick = {
                    setFragmentResult(it)
                    findBottomSheetFlowController().close()
                }, modifier = Modifier
                    .primaryAction()
                    .padding(horizontal = MaterialTheme.spacings.medium)) {
                    Text(text = stringResource(id = R.string.mticket_installments_choose_button))
                }
            }
        }
    }

    /**
     * Wraps the count in a bundle under INSTALLMENTS_SELECTED_VALUE, where null means dismissed.
     * It differs from the AndroidX extension by its parameters, so calls with one Int? argument
     * resolve here.
     */
    private fun setFragmentResult(selected: Int?) {
        setFragmentResult(INSTALLMENTS_RESULT, bundleOf(INSTALLMENTS_SELECTED_VALUE to selected))
    }

    companion object {
        const val INSTALLMENTS_SELECTED_VALUE = "INSTALLMENTS_SELECTED_VALUE"
        const val INSTALLMENTS_RESULT = "INSTALLMENTS_RESULT"
        /**
         * Argument keys used by newInstance; the result keys above are what a listener must use to
         * read the answer.
         */
        const val ARG_INSTALLMENTS = "ARG_INSTALLMENTS"
        const val ARG_IN_CART_INSTALLMENT = "ARG_IN_CART_INSTALLMENT"

        /**
         * inCartInstallments may be null, meaning nothing is in the cart yet and every option
         * stays selectable.
         */
        fun newInstance(installments: List<Int>, inCartInstallments: Int?) = ChooseInstallmentsFragment().apply {
            arguments = bundleOf(ARG_INSTALLMENTS to installments, ARG_IN_CART_INSTALLMENT to inCartInstallments)
        }
    }

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    private fun InstallmentCard(installment: Int, selected: Int?, enabled: Boolean, modifier: Modifier = Modifier, onClick: (Int) -> Unit) {
        // Recomputed only when the card's number or the global selection changes.
        val isSelected = remember(installment, selected) { installment == selected }
        // Disabled cards are drawn at 60% opacity; the same factor dims the background, the text
        // and the radio button.
        val alpha = if (enabled) 1.0f else 0.6f
        // With enabled false the Card ignores clicks, so setSelected cannot be reached for a
        // blocked installment.
        Card(onClick = { onClick(installment) }, elevation = 0.dp, backgroundColor = MaterialTheme.colors.background.copy(alpha = alpha), modifier = modifier.primaryAction().padding(horizontal = MaterialTheme.spacings.medium), enabled = enabled) {
            val textColor = if (isSelected) MaterialTheme.colors.primary  else MaterialTheme.colors.onBackground.copy(alpha = alpha)
            val iconColor = if (isSelected) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface.copy(alpha = alpha)
            Row(Modifier.padding(vertical = MaterialTheme.spacings.small, horizontal = 0.dp).defaultMinSize(minHeight = 48.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacings.medium, Alignment.End)) {
                // Example: installment 1 gives the single-payment label, and 4 gives the
                // multiple-payment label, then "4", then the monthly label, joined by spaces.
                val installmentText: String = when (installment) {
                    1 -> {
                        stringResource(id = R.string.mticket_payment_mode_single)
                    }
                    else -> {
                        "${stringResource(id = R.string.paymentmode_multiple)} ${installment.toString()} ${stringResource(id = R.string.monthly_payment)}"
                    }
                }
                // The icon follows the same single-versus-multiple split as the label.
                val icon = if (installment == 1) {
                    MaterialTheme.icons.SinglePayment
                } else {
                    MaterialTheme.icons.InstallmentPayment
                }
                Box(Modifier.size(48.dp), contentAlignment = Alignment.Center) {
                    // When selected, the background is the primary colour at 12% of the card
                    // alpha, which gives a light highlight behind the tinted icon.
                    Image(
                        painter = rememberVectorPainter(image = icon), colorFilter = ColorFilter.tint(iconColor), contentDescription = null, modifier = Modifier
                            .background(
                                if (isSelected) MaterialTheme.colors.primary.copy(
                                    alpha = alpha * 0.12f
                                ) else MaterialTheme.colors.surface
                            )
                            .padding(MaterialTheme.spacings.small)
                    )
                }

                // The weight makes the text column take the space left between the fixed 48dp icon
                // box and the radio button.
                Column(Modifier.weight(1f)) {

                    Text(
                        text = installmentText,
                        style = MaterialTheme.typography.body2,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier.fillMaxWidth()
                    )
                    // The extra caption is shown only for multi-installment options, in the
                    // selection-aware text colour.
                    if (installment > 1) {
                        Text(
                            text = stringResource(R.string.resumes_pass_installments_and_free),
                            style = MaterialTheme.typography.caption,
                            color = textColor
                        )
                    }
                }
                // onClick is null so that only the Card handles taps; the radio button just shows
                // isSelected, and its alpha modifier applies the disabled dimming.
                RadioButton(
                    selected = isSelected,
                    onClick = null,
                    colors = RadioButtonDefaults.colors(
                        unselectedColor = Color.Unspecified,
                        selectedColor = Color.Unspecified,
                        disabledColor = Color.Unspecified
                    ),
                    modifier = Modifier.alpha(alpha)
                )
            }
        }
    }
}
