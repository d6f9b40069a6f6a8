/*
 * Asks the favourite's name in a dialog: a text field holding the proposed name (or else the
 * address), under the place's address, city and postal code. OK gives the text typed; cancelling
 * or dismissing the dialog gives an error. The dialog closes when the waiting coroutine is
 * cancelled.
 */
package com.calberio.homearoundme.domain

import android.app.AlertDialog
import android.content.Context
import android.widget.EditText
import com.calberio.core.R
import com.calberio.core.utilities.option.Option
import com.calberio.core.utilities.option.toOption
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.favorites.GetFavoriteNameUseCase
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

class DefaultGetFavoriteNameUseCase : GetFavoriteNameUseCase {
    override suspend fun invoke(
        context: Context,
        name: String?,
        address: String?,
        city: String?,
        postalCode: String?
    ): Result<Option<String>> = suspendCancellableCoroutine { cont ->
        val field = EditText(context).apply {
            setText(name ?: address)
            setSelectAllOnFocus(true)
        }
        val place = listOfNotNull(address, listOfNotNull(postalCode, city).joinToString(" ").ifBlank { null })
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.add_to_favorite)
            .setMessage(place.joinToString("\n"))
            .setView(field)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                if (cont.isActive) cont.resume(Result.Success(field.text?.toString().toOption()))
            }
            .setNegativeButton(R.string.cancel, null)
            .setOnDismissListener {
                if (cont.isActive) cont.resume(Result.Error(CancellationException("Favourite name not given")))
            }
            .show()
        cont.invokeOnCancellation { dialog.dismiss() }
    }
}
