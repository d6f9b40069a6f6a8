/*
 * Sends a Maas lock request through the repository inside a coroutine task, but only when the
 * action carries a code. On success it shows a dialog that either pops back to the root screen or
 * opens the bookings. On failure it passes the error to the error handler together with a function
 * that reruns this same perform call. The error handler's fallback block shows a failure dialog
 * with the exception's message.
 */
package com.calberio.instantbase.actions.handlers.maas

import androidx.lifecycle.MutableLiveData
import com.calberio.core.R as CoreR
import com.calberio.core.feature.maas.MaasRepository
import com.calberio.core.util.coroutines.task
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.design.tools.alert
import com.calberio.instantbase.actions.ActionErrorHandlerRepository
import com.calberio.instantbase.actions.ActionFunction
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.instantbase.actions.handlers.maas.domain.NavigateToBookings
import com.calberio.model.core.data.action.Action.Maas
import kotlinx.coroutines.CoroutineScope

class LockWebserviceAction(
  private val locationClient: FusedLocationClient,
  private val maasRepository: MaasRepository,
  private val errorHandler: ActionErrorHandlerRepository,
  private val navigateToBookings: NavigateToBookings,
) : MaasActionHandler<Maas.LockWebservice> {
  /**
   * The handler is matched to actions by this class, so it only ever receives Maas.LockWebservice
   * actions.
   */
  override fun canHandle() = Maas.LockWebservice::class

  override fun perform(
      action: Maas.LockWebservice,
      coroutineScope: CoroutineScope,
      navigation: NavigationBundle,
      callContext: String?,
      loader: MutableLiveData<Boolean>?,
      successBlock: (suspend () -> Unit)?
  ) {

    // A null code ends the call before any task starts, so no request is sent, the loader is not
    // used and no dialog appears.
    action.code ?: return

    coroutineScope.task(loader = loader) {
      request { maasRepository.lockWebservice(action) }
      success {
        // The error handler is told that the action is finished before the success dialog is
        // built.
        errorHandler.actionDontNeedToBeHandledAnymore(action)
        navigation.context.alert {
          titleResource = CoreR.string.maas_lock_successfull_title
          messageResource = CoreR.string.maas_lock_successfull_message
          negativeButton(CoreR.string.book_successfull_close) {
            navigation.navController.popBackToRootFragment()
          }
          positiveButton(CoreR.string.book_successfull_action) {
            navigateToBookings(navigation, coroutineScope)
          }
        }.show()
      }
      error { e ->
        // Retries the whole lock once the authentication error has been resolved
        val actionFuntion = ActionFunction(action) {
          // The retry reuses the original arguments, so it also requires a non-null code.
          perform(action, coroutineScope, navigation, callContext, loader, successBlock)
        }
        errorHandler.processAuthError(e, navigation, actionFuntion, {
          navigation.context.alert {
            titleResource = CoreR.string.maas_lock_failure_title
            message = e.localizedMessage
            negativeButton(CoreR.string.book_successfull_close) {}
          }.show()
        })
      }
    }
  }
}
