/*
 * Shows an error-styled alert telling the user that no credit card is set up. Cancel only closes
 * it, while the positive button navigates to the payment module's add-card fragment by its class
 * name.
 */
package com.calberio.instantbase.actions.handlers.maas.domain

import com.calberio.core.R
import com.calberio.design.ui.Paul
import com.calberio.design.ui.paulAlert
import com.calberio.features.navigateToFeatureFragment
import com.calberio.instantbase.actions.NavigationBundle

/**
 * Use case to show a Paul Alert when the user does not have a credit card set up.
 */
class AddCreditCard {

    operator fun invoke(navigation: NavigationBundle) {
        navigation.context.paulAlert(
            paul = { Paul.error(it) },
            viewBinding = {
                title.setText(R.string.maas_no_credit_card_alert_title)
                body.setText(R.string.maas_no_credit_card_alert_body)
            }
        ) {
            negativeButton(android.R.string.cancel) {}
            positiveButton(R.string.maas_provider_alert_positive_button) {
                // The fragment is named by a string, so renaming that class elsewhere is not
                // caught at compile time.
                navigation.navController.navigateToFeatureFragment(
                    "com.calberio.payment.ui.creditcard.AddCreditCardFragment"
                )
            }
        }.show()
    }
}
