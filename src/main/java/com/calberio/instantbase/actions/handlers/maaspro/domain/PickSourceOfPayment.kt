/*
 * Picks the source of payment (SoP) of a MaaS booking: the one the action already names when the
 * list holds it, the only one when there is one, otherwise the one the user chooses in a dialog.
 * No SoP at all fails with the caller's error; closing the dialog fails with NoSopSelected.
 */
package com.calberio.instantbase.actions.handlers.maaspro.domain

import androidx.appcompat.app.AlertDialog
import com.calberio.core.R
import com.calberio.core.utilities.option.Option
import com.calberio.core.utilities.option.some
import com.calberio.core.utilities.result.Result
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.maaspro.SopItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

class PickSourceOfPayment {

    sealed class Error : Exception() {
        /** The user has no source of payment for this service. */
        object NoSopAvailable : Error()

        /** The user closed the choice without picking one. */
        object NoSopSelected : Error()
    }

    suspend operator fun invoke(
        initialSop: String?,
        navigation: NavigationBundle,
        mode: Modes?,
        operatorId: String?,
        sops: List<SopItem>,
        onNoneAvailable: () -> Throwable
    ): Result<Option<String>> {
        if (sops.isEmpty()) return Result.error(onNoneAvailable())
        sops.firstOrNull { it.id == initialSop }?.let { return Result.success(it.id.some()) }
        if (sops.size == 1) return Result.success(sops.first().id.some())
        return chooseIn(navigation, sops.map { it.id }, R.string.maas_choose_source_of_payment_title)
    }
}

/**
 * Shows the ids as a single-choice dialog on the main thread and waits for the user: a tap gives
 * that id, a cancel gives NoSopSelected.
 */
internal suspend fun chooseIn(navigation: NavigationBundle, ids: List<String>, title: Int): Result<Option<String>> =
    withContext(Dispatchers.Main) {
        suspendCancellableCoroutine { continuation ->
            val dialog = AlertDialog.Builder(navigation.context)
                .setTitle(title)
                .setItems(ids.toTypedArray()) { _, which ->
                    if (continuation.isActive) continuation.resume(Result.success(ids[which].some()))
                }
                .setOnCancelListener {
                    if (continuation.isActive) continuation.resume(Result.error(PickSourceOfPayment.Error.NoSopSelected))
                }
                .show()
            continuation.invokeOnCancellation { dialog.dismiss() }
        }
    }

/**
 * A failed pick as a source-of-payment error: a pick cancelled with its coroutine counts as no
 * choice made; any other error is kept, code included, for the action error handler.
 */
fun Result.Error.intoSopError(): Result.Error =
    if (exception is kotlinx.coroutines.CancellationException) Result.Error(PickSourceOfPayment.Error.NoSopSelected) else this
