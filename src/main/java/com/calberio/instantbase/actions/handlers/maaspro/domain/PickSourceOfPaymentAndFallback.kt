/*
 * Chooses a source of payment (SoP) and, unless that source is just-in-time, a fallback credit
 * card, and returns both as a pair. SoPs come from the caller or from getSop. Both picks run
 * through one MonadicComprehensionContext, so a failed pick ends the call with that pick's own
 * error.
 */
package com.calberio.instantbase.actions.handlers.maaspro.domain

import com.calberio.core.utilities.option.orNull
import com.calberio.core.utilities.result.MonadicComprehensionContext
import com.calberio.core.utilities.result.MonadicComprehensionError
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.getOrNull
import com.calberio.feature.interop.maaspro.GetMixedSopUseCase
import com.calberio.features.MaasPro
import com.calberio.features.hasFeature
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.maaspro.SopItem
import kotlinx.coroutines.CancellationException

class PickSourceOfPaymentAndFallback(
    private val getSop: GetMixedSopUseCase?,
    private val pickSop: PickSourceOfPayment,
    private val pickFallbackCreditCard: PickFallbackCreditCard
) {

    /**
     * The result holds the picked SoP id and a card id. When the MaasPro feature is off, or no
     * list is given and none can be fetched, it returns success with an empty id and no card, not
     * an error.
     */
    suspend operator fun invoke(
        initialSop: String? = null,
        navigation: NavigationBundle,
        mode: Modes?,
        startingSops: List<SopItem>? = null,
        operatorId: String? = null,
        onNoneAvailable: () -> Throwable = { PickSourceOfPayment.Error.NoSopAvailable },
    ): Result<Pair<String?, Int?>> {
        //return Success if the MaaSPRO project is not enabled
        if (!navigation.context.hasFeature(MaasPro)) return Result.success("" to null)

        // If starting Sops is provided we provide it, otherwise fetch the list
        val sops = startingSops ?: getSop?.invoke(mode, operatorId)?.getOrNull() ?: return Result.success("" to null)

        // Errors aborted through the context are returned as is, any other failure is wrapped
        return try {
            val context = MonadicComprehensionContext()

            // pick the default SoP (maybe or just in time)
            val defaultSop = context.abortOnError(pickSop(initialSop,navigation,mode,operatorId,sops,onNoneAvailable)).orNull()

            // If just in time, no creditcard needed
            if (sops.firstOrNull { it.id == defaultSop } is SopItem.NoBalance) {
                // Example: if defaultSop is "a" and the item with id "a" is NoBalance, the result
                // is ("a", null) and no card is picked.
                return Result.success(defaultSop to null)
            }
            // This runs only when the default SoP is missing from sops or is not NoBalance. It
            // gets the same onNoneAvailable factory as the first pick.
            val creditCard = context.abortOnError(pickFallbackCreditCard(navigation,mode,sops,onNoneAvailable)).orNull()

            // check if we have a NoBalance Fallback CB
            val fallbackSop = sops.firstOrNull { it is SopItem.NoBalance && it.id == creditCard }

            // The second value is the cardId of the NoBalance item whose id equals the picked
            // card. If there is no such item, it is null rather than an error.
            Result.success(defaultSop to (fallbackSop as? SopItem.NoBalance)?.cardId)
        } catch (e: MonadicComprehensionError) {
            @Suppress("UNCHECKED_CAST")
            e.err as Result<Pair<String?, Int?>>
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Any other exception from the pickers or lookups, cancellation aside, becomes an error
            // Result instead of leaving the suspend call.
            Result.error(e)
        }
    }
}
