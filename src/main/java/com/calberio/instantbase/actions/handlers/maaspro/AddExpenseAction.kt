/*
 * Handles the add-expense action by checking the user's payment documents before starting the
 * expenses bottom-sheet flow. Inside a coroutine it shows the loader, fetches the documents and
 * runs the checks through a MonadicComprehensionContext. Each failed step passes a Result.error to
 * abortOnError, which leaves the block by throwing MonadicComprehensionError with that result
 * attached. The caught result is turned into one of three alerts. The loader is hidden in a
 * finally block, so it is already off before any alert appears.
 */
package com.calberio.instantbase.actions.handlers.maaspro

import androidx.lifecycle.MutableLiveData
import com.calberio.core.R
import com.calberio.core.utilities.result.MonadicComprehensionContext
import com.calberio.core.utilities.result.MonadicComprehensionError
import com.calberio.core.utilities.result.Result
import com.calberio.design.ui.Paul
import com.calberio.design.ui.paulAlert
import com.calberio.feature.interop.payment.GetDocumentsUseCase
import com.calberio.features.MaasPro
import com.calberio.features.navigateToFeatureFragment
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.model.core.data.action.Action
import com.calberio.model.payment.PaymentDocumentStatus
import com.calberio.model.payment.PaymentDocumentType
import com.`is`.android.sharedextensions.onlyEmitData
import com.`is`.android.sharedextensions.waitForRemoteForever
import kotlin.reflect.KClass
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/**
 * The use case is nullable; when it is null, the lookup chain below yields null and aborts with
 * MissingData, which ends in the generic error alert.
 */
class AddExpenseAction(
    private val getDocumentsUseCase: GetDocumentsUseCase?
) : MaasProActionHandler<Action.MaasPro.AddExpense> {

    override fun perform(
        action: Action.MaasPro.AddExpense,
        coroutineScope: CoroutineScope,
        navigation: NavigationBundle,
        loader: MutableLiveData<Boolean>?
    ) {
        coroutineScope.launch {
            val result: Result<Unit> = try {
                try {
                    val context = MonadicComprehensionContext()
                    loader?.postValue(true)

                    // Only the first list emitted by the flow is used. A null use case, or a flow
                    // that ends without emitting, falls through to MissingData.
                    val documents = context.abortOnError(
                        getDocumentsUseCase?.invoke()
                            ?.waitForRemoteForever()
                            ?.onlyEmitData(emptyList())
                            ?.firstOrNull()
                            ?.let { Result.success(it) }
                            ?: Result.error(AddExpenseError.MissingData)
                    )

                    // Documents verification
                    // Missing iban or id document
                    if (documents.count {
                            // Exactly two documents of the IBAN or identity-proof types are
                            // required. For example, having only an IBAN gives a count of 1 and
                            // aborts with MissingDocuments. A document of any type with EMPTY
                            // status also counts as missing.
                            it.type in listOf(PaymentDocumentType.IBAN, PaymentDocumentType.IDENTITY_PROOF)
                        } != 2 || documents.any { it.status == PaymentDocumentStatus.EMPTY }
                    ) {
                        context.abortOnError(Result.error(AddExpenseError.MissingDocuments))
                    }
                    // Documents exist, but are not validated
                    if (documents.any { it.status != PaymentDocumentStatus.OK }) {
                        // This check runs only after the presence check, so an EMPTY document
                        // reports MissingDocuments rather than DocumentsInValidation. Any status
                        // other than OK, for example a pending one, lands here.
                        context.abortOnError(Result.error(AddExpenseError.DocumentsInValidation))
                    }

                    // Reached only when both document checks pass, meaning every document has OK
                    // status.
                    navigation.bottomSheetController.startFlow(
                        MaasPro.expensesFlow(
                            possiblePartners = action.possiblePartners
                        )
                    )

                    Result.success(Unit)
                } catch (e: MonadicComprehensionError) {
                    // A result aborted through the context is carried by the error
                    @Suppress("UNCHECKED_CAST")
                    e.err as Result<Unit>
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    // Any other exception, including one thrown while fetching the documents,
                    // becomes an error result and leads to the generic alert.
                    Result.error(e)
                }
            } finally {
                // Runs on success, abort and exception alike, so the loader never stays visible.
                loader?.postValue(false)
            }

            if (result is Result.Error) {
                // The error singletons are matched by equality. MissingData and every foreign
                // exception go to the default alert. A success result shows nothing here.
                when (result.exception) {
                    AddExpenseError.MissingDocuments -> {
                        navigation.missingDocumentsError()
                    }
                    AddExpenseError.DocumentsInValidation -> {
                        navigation.documentsInValidationError()
                    }
                    else -> {
                        navigation.defaultError()
                    }
                }
            }
        }
    }

    /**
     * Each error is a singleton object that is both an Exception, so it fits Result.error, and a
     * marker of this interface.
     */
    interface AddExpenseError {
        object MissingData : Exception(), AddExpenseError
        object MissingDocuments : Exception(), AddExpenseError
        object DocumentsInValidation : Exception(), AddExpenseError
    }

    private fun NavigationBundle.missingDocumentsError() = context.paulAlert(
        paul = { Paul.alert(it) },
        viewBinding = {
            title.setText(R.string.maaspro_error_expenses_kyc_missing_documents_title)
            body.setText(R.string.maaspro_error_expenses_kyc_missing_documents_body)
        },
        builder = {
            negativeButton(android.R.string.cancel) { }
            positiveButton(R.string.maas_provider_alert_positive_button) {
                // The positive button opens the profile documents screen by its class name; the
                // cancel button only closes the alert.
                navController.navigateToFeatureFragment(
                    "com.calberio.authentication.ui.profile.documents.UserProfileDocumentsFragment"
                )
            }
        }
    ).show()

    private fun NavigationBundle.documentsInValidationError() = context.paulAlert(
        paul = { Paul.alert(it) },
        viewBinding = {
            title.setText(R.string.maaspro_error_expenses_kyc_documents_in_validation_title)
            body.setText(R.string.maaspro_error_expenses_kyc_documents_in_validation_body)
        },
        builder = {
            negativeButton(android.R.string.cancel) { }
            positiveButton(R.string.maas_provider_alert_positive_button) {
                // Same destination as the missing-documents alert, so the user can check the
                // status of their documents.
                navController.navigateToFeatureFragment(
                    "com.calberio.authentication.ui.profile.documents.UserProfileDocumentsFragment"
                )
            }
        }
    ).show()

    private fun NavigationBundle.defaultError() = context.paulAlert(
        paul = { Paul.error(it) },
        viewBinding = {
            title.setText(R.string.maas_generic_error_alert_title)
            body.setText(R.string.maas_generic_error_alert_body)
        },
        builder = {
            positiveButton(android.R.string.ok) { }
        }
    ).show()

    /**
     * Returns the action class this handler accepts, which matches the type parameter of perform.
     */
    override fun canHandle(): KClass<Action.MaasPro.AddExpense> = Action.MaasPro.AddExpense::class
}
