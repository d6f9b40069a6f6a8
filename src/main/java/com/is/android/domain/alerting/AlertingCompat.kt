/*
 * Wraps AlertingManager in static calls usable from Java and from coroutines, for the subscriber
 * and its per-line alert subscriptions. Nearly every entry point first checks
 * AlertingManager.isAlertingEnabled(context). When that check fails it returns a neutral value
 * (false, null, an empty list, a success or an error) or does nothing, and otherwise it gets the
 * manager and delegates to it. Edits to line subscriptions branch on the
 * has_edit_traffic_monitoring boolean resource. When it is false, whole lines are added, updated
 * or removed. When it is true, schedule lists are built from the schedules the manager already
 * holds for the line. Manager results come back as Result values and are turned into optional
 * success and failure callbacks; a failure's exception is wrapped in a new Exception.
 */
package com.`is`.android.domain.alerting

import android.content.Context
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.instantbase.alerting.AlertingCompatInterop
import com.calberio.feature.interop.instantbase.alerting.LineSubscriptionsStatus
import com.calberio.instantbase.model.alerting.AlertingLineSchedules
import com.calberio.instantbase.model.alerting.AlertingRequestBody
import com.calberio.instantbase.model.alerting.AlertingRequestBodySubscription
import com.calberio.instantbase.model.alerting.AlertingSchedule
import com.calberio.instantbase.model.alerting.AlertingSubscriberResponse
import com.calberio.instantbase.model.alerting.AlertingSubscription
import com.calberio.instantbase.model.line.Line
import com.calberio.log.Timber
import com.`is`.android.Parameters
import com.`is`.android.R

object AlertingCompat : AlertingCompatInterop {

    /** The application context, for the interop members that take none. */
    private fun appContext(): Context = org.koin.java.KoinJavaComponent.get(Context::class.java)

    /** The subscriber id of this device, as getSubscriberId gives it for the application. */
    override val subscriberId: String?
        get() = getSubscriberId(appContext())

    /** Deletes the subscriber as deleteSubscriber does; a failure is logged. */
    override suspend fun deleteSubscriberId() {
        (deleteSubscriber(appContext()) as? Result.Error)?.let { Timber.w(it.exception) }
    }

    /**
     * Every method calls this again rather than keeping a reference, so each call goes through
     * AlertingManager.getInstance with the given context.
     */
    private fun alertingManager(applicationContext: Context): AlertingManager {
        return AlertingManager.getInstance(applicationContext)
    }

    @JvmStatic
    fun hasAlertingOrStifMonitoringEnabled(context: Context): Boolean {
        return AlertingManager.isAlertingEnabled(context)
    }

    @JvmStatic
    fun hasAlertingOrStifMonitoringEnabledForLines(context: Context): Boolean {
        return AlertingManager.isLinesAlertingEnabled(context)
    }

    @JvmStatic
    fun hasTimeSlotAlertingEnabled(context: Context): Boolean {
        return AlertingManager.isTimeSlotAlertingEnabled(context)
    }

    @JvmStatic
    fun hasSubscribed(appContext: Context): Boolean {
        // The manager is asked only when alerting is enabled, so with alerting off this reports
        // false whatever the manager holds.
        return if (AlertingManager.isAlertingEnabled(appContext)) {
            alertingManager(appContext).hasSubscribed()
        } else {
            false
        }
    }

    @JvmStatic
    fun hasAlertDisruption(context: Context): Boolean {
        return Parameters.hasAlertDisruption(context)
    }

    @JvmStatic
    fun getSubscriberId(context: Context): String? {

        return if (AlertingManager.isAlertingEnabled(context)) {
            alertingManager(context).subscriberId
        } else {
            null
        }
    }

    @JvmStatic
    fun hasLineEnabledSubscriptions(context: Context): Boolean {
        return if (AlertingManager.isAlertingEnabled(context)) {
            alertingManager(context).hasLineEnabledSubscriptions()
        } else {
            false
        }
    }

    @JvmStatic
    suspend fun updateSubscriber(context: Context, forceUpdate: Boolean = false) {
        // The token is looked up before the enabled check, so a missing token ends the call
        // silently even when alerting is on.
        val token = alertingManager(context).getFirebaseToken() ?: return
        if (!AlertingManager.isAlertingEnabled(context)) {
            return
        }
        alertingManager(context).updateSubscriber(token, forceUpdate)
    }

    @JvmStatic
    suspend fun updateSubscriber(refreshedToken: String, context: Context, forceUpdate: Boolean = false) {
        if (!AlertingManager.isAlertingEnabled(context)) {
            return
        }
        alertingManager(context).updateSubscriber(refreshedToken, forceUpdate)
    }

    @JvmStatic
    suspend fun getSubscriptionsOrInitSubscriber(context: Context, successCallback: (() -> Unit)? = null) {
        Timber.d("getSubscriptionsOrInitSubscriber ${AlertingManager.isAlertingEnabled(context)}")
        // When alerting is disabled and a subscriber already exists, the method returns early and
        // the callback never runs. When alerting is disabled and no subscriber exists,
        // initSubscriber provides the result. When alerting is enabled,
        // getSubscriptionsOrAddSubscriber provides it.
        val result = if (!AlertingManager.isAlertingEnabled(context)) {
            if (alertingManager(context).hasSubscribed()) {
                return
            } else {
                alertingManager(context).initSubscriber()
            }
        } else {
            alertingManager(context).getSubscriptionsOrAddSubscriber()
        }

        // Only a success triggers the callback; an error result is dropped with no report to the
        // caller.
        if (result is Result.Success) {
            successCallback?.invoke()
        }
    }

    /**
     * These Kotlin entry points carry no JvmStatic and simply forward to the Internal functions
     * below.
     */
    suspend fun deleteSubscriber(context: Context) = deleteSubscriberInternal(context)
    suspend fun getSubscriptions(context: Context) = fetchSubscriptionsInternal(context)

    @JvmStatic
    suspend fun deleteSubscriberInternal(context: Context): Result<Unit> {
        // Deletion reports success without a request both when alerting is disabled and when no
        // subscriber exists, so Success means no subscriber is left to delete rather than that a
        // call was made.
        return if (AlertingManager.isAlertingEnabled(context)) {

            if (alertingManager(context).hasSubscribed()) {
                alertingManager(context).deleteSubscriber()
            } else {
                Result.success(Unit)
            }
        } else {
            Result.success(Unit)
        }
    }

    @JvmStatic
    suspend fun fetchSubscriptionsInternal(context: Context): Result<AlertingSubscriberResponse> {
        return if (AlertingManager.isAlertingEnabled(context)) {
            alertingManager(context).getSubscriptions()
        } else {
            // With alerting off, callers get an error result carrying NotImplementedError instead
            // of an empty response, so they must handle the error branch.
            Result.error(NotImplementedError())
        }
    }

    @JvmStatic
    fun getCachedSubscriptionsLines(context: Context): List<Line> {
        return if (AlertingManager.isAlertingEnabled(context)) {
            alertingManager(context).getSubscriptionsLines()
        } else {
            emptyList()
        }
    }

    @JvmStatic
    fun getCachedSubscriptionsLineSchedules(context: Context): List<AlertingLineSchedules> {
        return if (AlertingManager.isAlertingEnabled(context)) {
            alertingManager(context).getSubscriptionsLineSchedules()
        } else {
            emptyList()
        }
    }

    @JvmStatic
    fun getCachedSubscriptionsSchedulesForLine(id: String, context: Context): AlertingLineSchedules? {
        return if (AlertingManager.isAlertingEnabled(context)) {
            alertingManager(context).getSubscriptionsSchedulesForLine(id)
        } else {
            null
        }
    }

    @JvmStatic
    fun isLineSubscribedForAlerting(lineId: String, context: Context): Boolean {
        return if (AlertingManager.isAlertingEnabled(context)) {
            alertingManager(context).isLineSubscribedForAlerting(lineId)
        } else {
            false
        }
    }

    @JvmStatic
    suspend fun removeSubscriptionForLineId(
        lineId: String,
        context: Context,
        schedule: AlertingSchedule? = null,
        successCallback: ((status: LineSubscriptionsStatus) -> Unit)? = null,
        failureCallback: ((e: Exception) -> Unit)? = null
    ) {
        if (!AlertingManager.isAlertingEnabled(context)) {
            return
        }

        val result: Result<*>
        val status: LineSubscriptionsStatus

        // The resource flag is read on every call; false means schedules are ignored and the whole
        // line subscription is removed.
        if (!context.resources.getBoolean(R.bool.has_edit_traffic_monitoring)) {
            result = alertingManager(context).removeSubscriptionsForLineId(lineId)
            status = LineSubscriptionsStatus.None
        } else {
            val cached = alertingManager(context).getSubscriptionsSchedulesForLine(lineId)
            val lines = cached?.schedules?.toMutableList()
            // The line is removed entirely when no schedule is given, when the manager holds no
            // schedules for it, or when it holds at most one. For example, with a single held
            // schedule 08:00–09:00, any request removes the line and reports None.
            if (schedule == null || lines == null || lines.size <= 1) {
                result = alertingManager(context).removeSubscriptionsForLineId(lineId)
                status = LineSubscriptionsStatus.None
            } else {
                // A schedule is dropped only when both start and end times match, and every such
                // duplicate goes. With held schedules 08–09 and 17–18 and schedule 17–18, the
                // update sends [08–09] and reports Active. If nothing matches, the unchanged list
                // is still sent.
                lines.removeAll { it.startTime == schedule.startTime && it.endTime == schedule.endTime }
                val subscription = AlertingRequestBodySubscription(
                    schedules = lines
                )
                result = alertingManager(context).updateSubscriptionsForLine(
                    lineId = lineId,
                    requestBody = subscription
                )
                status = LineSubscriptionsStatus.Active
            }
        }

        // The status passed to the success callback is the one chosen by the branch above. The
        // error callback gets a new Exception wrapping the result's exception.
        if (result is Result.Success) {
            successCallback?.invoke(status)
        }
        if (result is Result.Error) {
            failureCallback?.invoke(Exception(result.exception))
        }
    }

    @JvmStatic
    suspend fun addSubscriptionForLine(
        line: Line,
        context: Context,
        schedule: AlertingSchedule? = null,
        addSubscriptionOnly: Boolean = false,
        successCallback: (() -> Unit)? = null,
        failureCallback: ((e: Exception) -> Unit)? = null
    ) {
        if (!AlertingManager.isAlertingEnabled(context)) {
            return
        }

        val result: Result<*>
        if (!context.resources.getBoolean(R.bool.has_edit_traffic_monitoring)) {
            result = alertingManager(context).addSubscriptionsForLine(line)
        } else {
            val cached = alertingManager(context).getSubscriptionsSchedulesForLine(line.id)
            val cachedLines = cached?.schedules
            // Schedules are merged only when the line already has held schedules and
            // addSubscriptionOnly is false. The new schedule goes first: schedule 12–13 with held
            // [08–09] sends [12–13, 08–09]. With no schedule, a null subscription is sent.
            if (cachedLines != null && cachedLines.isNotEmpty() && !addSubscriptionOnly) {
                val subscription = if (schedule != null) {
                    AlertingRequestBodySubscription(
                        schedules = listOf(schedule) + cachedLines
                    )
                } else {
                    null
                }
                result = alertingManager(context).updateSubscriptionsForLine(
                    lineId = line.id,
                    requestBody = subscription
                )
            } else {
                // In the add path, a given schedule is sent alone. Otherwise two schedules are
                // sent, one filled by setDefaultValuesMorning and one by
                // setDefaultValuesAfternoon.
                val lines = if (schedule != null) {
                    listOf(schedule)
                } else {
                    listOf(
                        AlertingSchedule().apply {
                            setDefaultValuesMorning()
                        },
                        AlertingSchedule().apply {
                            setDefaultValuesAfternoon()
                        },
                    )
                }
                val subscription = AlertingRequestBodySubscription(
                    schedules = lines
                )
                result = alertingManager(context).addSubscriptionsForLine(
                    line = line,
                    requestBody = subscription
                )
            }
        }

        // Callback handling matches removeSubscriptionForLineId, except that the success callback
        // takes no status.
        if (result is Result.Success) {
            successCallback?.invoke()
        }
        if (result is Result.Error) {
            failureCallback?.invoke(Exception(result.exception))
        }
    }

    @JvmStatic
    suspend fun updateSubscriptionForLine(
        line: Line,
        context: Context,
        schedules: List<AlertingSchedule>? = null,
        successCallback: (() -> Unit)? = null,
        failureCallback: ((e: Exception) -> Unit)? = null
    ) {
        if (!AlertingManager.isAlertingEnabled(context)) {
            return
        }

        val result: Result<*>
        if (!context.resources.getBoolean(R.bool.has_edit_traffic_monitoring)) {
            // Without the edit flag only the line id is sent, and any schedules argument is
            // ignored.
            result = alertingManager(context).updateSubscriptionsForLine(lineId = line.id)
        } else {
            // A null schedules argument leads to a null subscription rather than an empty schedule
            // list.
            val subscription = if (schedules != null) {
                AlertingRequestBodySubscription(
                    schedules = schedules
                )
            } else {
                null
            }
            result = alertingManager(context).updateSubscriptionsForLine(
                lineId = line.id,
                requestBody = subscription
            )
        }

        if (result is Result.Success) {
            successCallback?.invoke()
        }
        if (result is Result.Error) {
            failureCallback?.invoke(Exception(result.exception))
        }
    }

    @JvmStatic
    suspend fun toggleLinesSubscriptionsStatus(
        enabled: Boolean,
        context: Context,
        successCallback: (() -> Unit)? = null,
        failureCallback: ((e: Exception) -> Unit)? = null
    ) {
        if (!AlertingManager.isAlertingEnabled(context)) {
            return
        }

        // This covers all line subscriptions at once, mapping the boolean onto the ENABLED or
        // DISABLED status.
        val result = alertingManager(context).toggleLinesSubscriptionsStatus(
            if (enabled) AlertingSubscription.Status.ENABLED else AlertingSubscription.Status.DISABLED
        )

        if (result is Result.Success) {
            successCallback?.invoke()
        }
        if (result is Result.Error) {
            failureCallback?.invoke(Exception(result.exception))
        }
    }

    @JvmStatic
    suspend fun toggleLineSubscriptionsStatus(
        lineId: String,
        enabled: Boolean,
        context: Context,
        schedules: List<AlertingSchedule>? = null,
        successCallback: (() -> Unit)? = null,
        failureCallback: ((e: Exception) -> Unit)? = null
    ) {
        if (!AlertingManager.isAlertingEnabled(context)) {
            return
        }

        // This targets one line. The boolean picks the ENABLE or DISABLE action, while status is
        // always ENABLED and type is always LINE. Schedules may be null and are passed through as
        // given.
        val result = alertingManager(context).toggleLinesSubscriptionsStatus(
            requestBody = AlertingRequestBody(
                subscriptions = listOf(
                    AlertingRequestBodySubscription(
                        id = lineId,
                        action = if (enabled) AlertingSubscription.Action.ENABLE else AlertingSubscription.Action.DISABLE,
                        type = AlertingSubscription.Type.LINE,
                        status = AlertingSubscription.Status.ENABLED,
                        schedules = schedules
                    )
                )
            )
        )

        if (result is Result.Success) {
            successCallback?.invoke()
        }
        if (result is Result.Error) {
            failureCallback?.invoke(Exception(result.exception))
        }
    }
}
