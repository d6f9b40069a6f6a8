/*
 * Keeps every argument of one ChangeAddressForm call so that code holding only a Composer and an
 * Int can run that same form again.
 */
package com.calberio.authentication.ui.profile.address

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.calberio.model.authentication.data.user.UserAdress

// Re-invokes the address form with the captured arguments
private class ChangeAddressContentLambda(
    private val fragment: ChangeAddressFragment,
    private val state: ChangeAddressPageState,
    private val onFirstAction: () -> Unit,
    private val onSecondAction: () -> Unit,
    private val inputs: Array<AddressFormInput>,
    private val adress: UserAdress,
    private val modifier: Modifier,
    private val changed: Int,
    private val changed1: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, index: Int) {
        // The incoming index is ignored, changed1 is passed as captured, and changed gets its
        // lowest bit set, so a captured 4 is passed as 5.
        fragment.ChangeAddressForm(
            state,
            onFirstAction,
            onSecondAction,
            inputs,
            adress,
            modifier,
            composer,
            changed or 1,
            changed1
        )
    }
}
