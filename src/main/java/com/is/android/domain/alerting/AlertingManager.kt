/*
 * Keeps one process-wide client for the alerting subscriber service. It registers the device's
 * push token as a subscriber, then adds, updates, toggles or removes line and sub-network
 * subscriptions for that subscriber through InstantCoreService. The subscriber id is held in
 * memory and mirrored in default shared preferences; hasSubscribed() gates every subscription
 * change, and a 404 from the server clears the id and registers again with the current token. Each
 * successful update response replaces the in-memory subscriptions list, which the synchronous
 * getters read and which is sent to the tag manager as a user property. A subscriber must exist,
 * through initSubscriber, createSubscriber or getSubscriptionsOrAddSubscriber, before any
 * subscription change can succeed.
 */
package com.`is`.android.domain.alerting

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit
import androidx.preference.PreferenceManager

import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.instantbase.alerting.AlertingManagerInterop
import com.calberio.instantbase.model.SubNetwork
import com.calberio.instantbase.model.alerting.AlertingLineSchedules
import com.calberio.instantbase.model.alerting.AlertingMedia
import com.calberio.instantbase.model.alerting.AlertingRequestBody
import com.calberio.instantbase.model.alerting.AlertingRequestBodySubscription
import com.calberio.instantbase.model.alerting.AlertingSubscriberResponse
import com.calberio.instantbase.model.alerting.AlertingSubscription
import com.calberio.instantbase.model.line.Line
import com.calberio.log.Timber
import com.calberio.messaging.Messaging
import com.calberio.sdk.data.commons.NoDataException
import com.calberio.sdk.result.parseError
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.UserPropertyAction
import com.calberio.sdktagmanager.events.CommonUserProperties
import com.`is`.android.Parameters
import com.`is`.android.data.remote.InstantCoreService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.koin.java.KoinJavaComponent

import java.net.HttpURLConnection

/**
 * The constructor is private, so instances come only from getInstance, which passes just the
 * network id and context. The other parameters keep their defaults: an empty subscriptions list
 * and a null id, which the init block then replaces.
 */
class AlertingManager private constructor(
    private val networkId: Int,
    private val subscriptions: MutableList<AlertingSubscription> = mutableListOf(),
    subscriberId: String? = null,
    private val applicationContext: Context
) : AlertingManagerInterop {

    /**
     * Readable from outside but written only by this class. A null or empty value means no
     * subscriber is registered, and every update method returns an error in that state.
     */
    var subscriberId: String? = subscriberId
        private set

    init {
        // Runs before the Koin-delegated properties declared further down are initialized.
        // loadSubscriberIdFromCache reads preferences through PreferenceManager, not the injected
        // sharedPreferences, so it works at this point.
        this.subscriberId = loadSubscriberIdFromCache()
    }

    // region To manage the subscription

    fun hasSubscribed(): Boolean = !subscriberId.isNullOrEmpty()
    /**
     * Reads only the local list, which stays empty until getSubscriptions or an add, update or
     * remove call succeeds.
     */
    fun hasLineEnabledSubscriptions(): Boolean = subscriptions
        .any { it.type == AlertingSubscription.Type.LINE && it.status == AlertingSubscription.Status.ENABLED }

    // endregion

    // region To retrieve the Firebase Token generated for the device

    private val fcmToken: String? by lazy {
        // Read once, on first access. A newer token written later by getFirebaseToken does not
        // change the value this instance holds.
        sharedPreferences.getString("pref_fcm_token", null)
    }

    /**
     * These four services are resolved lazily from the global Koin container on first use, not
     * when the instance is constructed.
     */
    private val instantCoreService: InstantCoreService by KoinJavaComponent.getKoin().inject()
    private val messaging: Messaging by KoinJavaComponent.getKoin().inject()
    private val tagManager: SDKTagManager by KoinJavaComponent.getKoin().inject()
    private val sharedPreferences: SharedPreferences by KoinJavaComponent.getKoin().inject()

    /**
     * Runs on the IO dispatcher. A null token is logged as a warning and returned unchanged, so
     * every caller below treats null as "no token" and stops with NoDataException.
     */
    suspend fun getFirebaseToken(): String? = withContext(Dispatchers.IO) {
        val token = messaging.getToken()
        if (token == null) {
            Timber.w(NullPointerException("Failed to get token"))
            token
        } else {
            val currentToken = token
            // Writes only when the token differs from the cached one. commit = true makes the
            // write synchronous, so the preference is stored before the token is returned.
            if (currentToken != fcmToken) sharedPreferences.edit(commit = true) {
                putString(
                    "pref_fcm_token",
                    currentToken
                )
            }
            token
        }
    }

    // endregion

    // region Add, Update or remove a subscriber

    /*
    doc: this function will fetch all subscriptions with userId saved in shared preferences
    3 scenarii:
    - no userId -> get fcmToken to create subscriber, with no lines/subnetworks subscription
    - userId but empty subscription list -> Nothing to do more
    - userId and lines/subnetworks list not null -> Nothing to do more

    return Result containing AlertingSubscriberResponse if succeed
     */
    suspend fun getSubscriptionsOrAddSubscriber(): Result<AlertingSubscriberResponse> {
        // Without a push token no subscriber can be registered, so the method fails before doing
        // any network work.
        val fcmToken = getFirebaseToken() ?: return Result.error(NoDataException())

        // With no stored id, the response from creating the subscriber is returned instead of a
        // subscriptions fetch.
        if (!hasSubscribed()) return addSubscriber(fcmToken)

        return getSubscriptions()
    }

    // endregion

    // region Add createSubscriber method

    override suspend fun createSubscriber(): Result<String> {
        // Same flow as initSubscriber, but it returns only the new id. A success without an id
        // becomes a NoDataException error, so callers never receive a null id.
        val fcmToken = getFirebaseToken() ?: return Result.error(NoDataException())
        val result = addSubscriber(fcmToken)
        return when (result) {
            is Result.Success -> {
                val id = result.data.id ?: return Result.error(NoDataException())
                Result.success(id)
            }
            is Result.Error -> result
        }
    }

    /**
     * Fetches the subscriber from the server and, on success, replaces the local subscriptions
     * list and the tracked line property.
     */
    suspend fun getSubscriptions(): Result<AlertingSubscriberResponse> {
        if (!hasSubscribed()) return Result.error(Exception("No subscriber id"))

        // subscriberId is non-empty here because of the guard above.
        val response = instantCoreService.getAlertingSubscriber(network = networkId, id = subscriberId)

        val result = if (!response.isSuccessful) {
            response.parseError()
        } else {
            val body = response.body()
            if (body == null) {
                // A successful response with no body is treated as an error carrying code 204, so
                // callers never see a Success with null data. The same mapping is repeated after
                // every service call below.
                Result.Error(NoDataException(), HttpURLConnection.HTTP_NO_CONTENT)
            } else {
                Result.Success(body)
            }
        }

        if (result is Result.Success) {
            // The list is cleared and refilled, not merged, so subscriptions deleted on the server
            // also disappear locally.
            subscriptions.clear()
            subscriptions.addAll(result.data.subscriptions)
            tagLineSubscriptions(subscriptions)
        }

        return result
    }

    // endregion

    // region Init subscriber

    suspend fun initSubscriber(): Result<Unit> {
        val fcmToken = getFirebaseToken() ?: return Result.error(NoDataException())

        // Discards the response body and keeps only whether registration succeeded.
        return when (val result = addSubscriber(fcmToken)) {
            is Result.Success -> Result.Success(Unit)
            is Result.Error -> result
        }
    }

    // endregion

    // region Add a subscriber

    private suspend fun addSubscriber(deviceToken: String?): Result<AlertingSubscriberResponse> {
        Timber.d("addSubscriber")

        // A new subscriber always starts with no subscriptions. Lines and sub-networks are added
        // later through updateAlertingSubscriber.
        val alertingRequestBody = AlertingRequestBody(
            media = AlertingMedia(token = deviceToken, externalLibsId = getExternalLibsId()),
            subscriptions = emptyList()
        )

        val response = instantCoreService.addAlertingSubscriber(network = networkId, body = alertingRequestBody)

        val result = if (!response.isSuccessful) {
            response.parseError()
        } else {
            val body = response.body()
            if (body == null) {
                Result.Error(NoDataException(), HttpURLConnection.HTTP_NO_CONTENT)
            } else {
                Result.Success(body)
            }
        }

        if (result is Result.Success) {
            // If the response has no id, null is stored here and saved, which leaves
            // hasSubscribed() false.
            subscriberId = result.data.id
            saveSubscriberIdInPrefs()
            subscriptions.clear()
            subscriptions.addAll(result.data.subscriptions)
            tagLineSubscriptions(subscriptions)
        }

        return result
    }

    private fun getExternalLibsId(): Map<String, String> {
        return mutableMapOf()
    }

    // endregion

    // region Update a subscriber

    suspend fun updateSubscriber(deviceToken: String?, forceUpdate: Boolean = false): Result<AlertingSubscriberResponse> {
        // When the token is unchanged and forceUpdate is false, the method returns an error
        // without calling the server. Callers must read that error as "nothing to do", not as a
        // failure.
        if (deviceToken == fcmToken && !forceUpdate) return Result.error(NoDataException())
        if (!hasSubscribed()) return Result.error(Exception("No subscriber id"))
        // Reads the stored id again. Because hasSubscribed() just passed, this returns the
        // in-memory value and does not read preferences.
        val finalSubscriberId = loadSubscriberIdFromCache()
        val body = AlertingRequestBody(
            media = AlertingMedia(token = deviceToken, externalLibsId = getExternalLibsId())
        )

        val response = instantCoreService.updateAlertingSubscriber(networkId, finalSubscriberId, body)

        return when (val res = if (response.isSuccessful) {
            val responseBody = response.body()
            if (responseBody == null) Result.Error(NoDataException(), HttpURLConnection.HTTP_NO_CONTENT) else Result.Success(responseBody)
        } else response.parseError()) {
            is Result.Success -> Result.success(res.data)
            is Result.Error -> {
                // In case of 404 response code we should delete the local subscriberId and create a new one
                when (res.code) {
                    // A 404 means the server no longer knows this id. The local id is cleared and
                    // a new subscriber is registered with the given token, and the result of that
                    // registration is returned in place of the update.
                    HttpURLConnection.HTTP_NOT_FOUND -> {
                        deleteLocalSubscriberId()
                        addSubscriber(deviceToken)
                    }
                    else -> res
                }
            }
        }
    }


    // endregion

    // region Delete a subscriber

    suspend fun deleteSubscriber(): Result<Unit> {
        if (!hasSubscribed()) return Result.error(Exception("No subscriber id"))

        // Both success and 404 clear the local id, so after a 404 the device is treated as
        // unsubscribed, the same as after a successful delete.
        val response = instantCoreService.deleteAlertingSubscriber(network = networkId, id = loadSubscriberIdFromCache())

        val result = if (!response.isSuccessful) {
            response.parseError()
        } else {
            val body = response.body()
            if (body == null) {
                Result.Error(NoDataException(), HttpURLConnection.HTTP_NO_CONTENT)
            } else {
                Result.Success(body)
            }
        }

        if (result is Result.Success) {
            deleteLocalSubscriberId()
            subscriptions.clear()
            tagLineSubscriptions(subscriptions)
        }

        // Other errors keep the id, so the delete can be tried again later.
        if (result is Result.Error && result.code == HttpURLConnection.HTTP_NOT_FOUND) {
            deleteLocalSubscriberId()
            subscriptions.clear()
            tagLineSubscriptions(subscriptions)
        }

        return result
    }

    // endregion

    // region Get lines subscribed for alerting

    fun getSubscriptionsLines(): List<Line> {
        val list = mutableListOf<Line>()
        subscriptions.map { it.line?.let { line -> list.add(line) } }
        return list
    }

    /**
     * Subscriptions without schedules are skipped. For example, a subscription with id "L1",
     * schedules set and no line object yields a Line whose id is "L1", so that entry is still
     * keyed by its subscription id.
     */
    fun getSubscriptionsLineSchedules(): List<AlertingLineSchedules> {
        val list = mutableListOf<AlertingLineSchedules>()
        subscriptions.map {
            when {
                it.schedules == null -> null
                it.line == null -> AlertingLineSchedules(
                    line = Line().apply { id = it.id },
                    schedules = it.schedules!!
                )
                else ->
                    AlertingLineSchedules(
                        line = it.line!!,
                        schedules = it.schedules!!
                    )
            }?.let { element -> list.add(element) }
        }
        return list
    }

    fun getSubscriptionsSchedulesForLine(id: String): AlertingLineSchedules? {
        // Matches on the subscription id, not the line id. It returns null when there is no match
        // or when the match has no line, and an empty schedule list when schedules is null.
        val subscriptionsForLine = subscriptions.firstOrNull { it.id == id } ?: return null
        val line = subscriptionsForLine.line ?: return null
        val scheduleItems = subscriptionsForLine.schedules.orEmpty()
        return AlertingLineSchedules(line, scheduleItems)
    }

    /**
     * Matches on the embedded line's id, so subscriptions without a line never match.
     */
    fun isLineSubscribedForAlerting(lineId: String): Boolean = subscriptions.any { it.line?.id == lineId }

    // endregion

    // region remove subscriptions for line

    suspend fun removeSubscriptionsForLineId(lineId: String): Result<Unit> {
        val subscriptionsForLine = subscriptions.filter { it.line?.id == lineId }
        // With no local subscription for the line, the method succeeds without a network call,
        // even when no subscriber is registered.
        if (subscriptionsForLine.isEmpty()) return Result.Success(Unit)
        val subscriptionRequests = subscriptionsForLine.map {
            AlertingRequestBodySubscription(
                id = it.id,
                type = AlertingSubscription.Type.LINE,
                action = AlertingSubscription.Action.DELETE
            )
        }
        // The DELETE requests are built before this check, but nothing is sent without a
        // subscriber id.
        if (!hasSubscribed()) return Result.error(Exception("No subscriber id"))
        val finalSubscriberId = loadSubscriberIdFromCache()

        val body = AlertingRequestBody(
            subscriptions = subscriptionRequests
        )

        val response = instantCoreService.updateAlertingSubscriber(
            network = networkId,
            id = finalSubscriberId,
            body = body
        )

        val result = if (!response.isSuccessful) {
            response.parseError()
        } else {
            val rBody = response.body()
            if (rBody == null) {
                Result.Error(NoDataException(), HttpURLConnection.HTTP_NO_CONTENT)
            } else {
                Result.Success(rBody)
            }
        }

        // Only failures go through updateSubscriberIfNeeded. A 404 there registers a new
        // subscriber and returns SubscriberNotFoundException instead of the raw error.
        return when (result) {
            is Result.Success -> {
                val alertingSubscriberResponse = result.data
                subscriptions.clear()
                subscriptions.addAll(alertingSubscriberResponse.subscriptions)
                tagLineSubscriptions(subscriptions)
                Result.Success(Unit)
            }

            is Result.Error -> Result.error(updateSubscriberIfNeeded(result))
        }
    }

    // endregion

    // region Add subscriptions for line

    suspend fun addSubscriptionsForLine(
        line: Line,
        requestBody: AlertingRequestBodySubscription? = null
    ): Result<Unit> = addSubscriptionsForLine(line.id, requestBody)

    /**
     * Adds one LINE subscription for lineId. Schedules or other fields can come from requestBody;
     * its action, type and id are always overwritten.
     */
    suspend fun addSubscriptionsForLine(
        lineId: String,
        requestBody: AlertingRequestBodySubscription? = null
    ): Result<Unit> {
        // apply changes the caller's requestBody object itself, so after the call that object
        // carries ADD, LINE and lineId.
        val bodySubscription = (requestBody ?: AlertingRequestBodySubscription()).apply {
            action = AlertingSubscription.Action.ADD
            type = AlertingSubscription.Type.LINE
            id = lineId
        }
        if (!hasSubscribed()) return Result.error(Exception("No subscriber id"))
        val finalSubscriberId = loadSubscriberIdFromCache()

        val body = AlertingRequestBody(
            subscriptions = listOf(bodySubscription)
        )

        val response = instantCoreService.updateAlertingSubscriber(
            network = networkId,
            id = finalSubscriberId,
            body = body
        )

        return when (val result = if (!response.isSuccessful) response.parseError() else {
            val success = response.body()
            if (success == null) {
                Result.Error(NoDataException(), HttpURLConnection.HTTP_NO_CONTENT)
            } else Result.Success(success)
        }) {
            is Result.Success -> {
                val alertingSubscriberResponse = result.data
                subscriptions.clear()
                subscriptions.addAll(alertingSubscriberResponse.subscriptions)
                tagLineSubscriptions(subscriptions)
                Result.success(Unit)
            }

            is Result.Error -> Result.error(updateSubscriberIfNeeded(result))
        }
    }

    // endregion

    private fun tagLineSubscriptions(subscriptions: List<AlertingSubscription>) {
        // Lines with both names become "sname - lname", for example "12 - Airport". When one name
        // is null, only the other is used, and when both are null the value is an empty string.
        val lineSubscriptions = subscriptions
            .mapNotNull { it.line }
        val tagValue = lineSubscriptions.map {
            listOfNotNull(it.sname, it.lname).joinToString(" - ")
        }
        // Sends the whole list with UserPropertyAction.CLEAR together with the new values, so the
        // property reflects the current subscriptions after every refresh.
        tagManager.updateUserProperties(mapOf(CommonUserProperties.LINE_SUBSCRPTIONS.value to tagValue), UserPropertyAction.CLEAR) {
            mixpanel()
            batch()
        }

    }

    // region Update subscriptions for line

    suspend fun updateSubscriptionsForLine(
        lineId: String,
        requestBody: AlertingRequestBodySubscription? = null
    ): Result<Unit> {
        val bodySubscription = (requestBody ?: AlertingRequestBodySubscription()).apply {
            action = AlertingSubscription.Action.UPDATE
            type = AlertingSubscription.Type.LINE
            id = lineId
        }
        if (!hasSubscribed()) return Result.error(Exception("No subscriber id"))
        val finalSubscriberId = loadSubscriberIdFromCache()

        val body = AlertingRequestBody(
            subscriptions = listOf(bodySubscription)
        )

        val response = instantCoreService.updateAlertingSubscriber(
            network = networkId,
            id = finalSubscriberId,
            body = body
        )

        return when (val result = if (!response.isSuccessful) response.parseError() else {
            val success = response.body()
            if (success == null) {
                Result.Error(NoDataException(), HttpURLConnection.HTTP_NO_CONTENT)
            } else Result.Success(success)
        }) {
            is Result.Success -> {
                val alertingSubscriberResponse = result.data
                subscriptions.clear()
                subscriptions.addAll(alertingSubscriberResponse.subscriptions)
                tagLineSubscriptions(subscriptions)
                Result.success(Unit)
            }

            is Result.Error -> Result.error(updateSubscriberIfNeeded(result))
        }
    }

    // endregion

    // region Update lines subscriptions status (toggle)

    @Suppress("NestedBlockDepth")
    suspend fun toggleLinesSubscriptionsStatus(status: AlertingSubscription.Status? = null, requestBody: AlertingRequestBody? = null): Result<Unit> {
        // A caller-supplied requestBody is sent as is, and status is then ignored. Otherwise one
        // request is built per local LINE subscription.
        val body = requestBody ?: AlertingRequestBody(
            subscriptions = subscriptions.asSequence()
                .filter { it.type == AlertingSubscription.Type.LINE }
                .map {
                    // Only ENABLED maps to ENABLE. Any other status, null included, sends DISABLE.
                    val action = if (status == AlertingSubscription.Status.ENABLED) AlertingSubscription.Action.ENABLE
                    else AlertingSubscription.Action.DISABLE
                    AlertingRequestBodySubscription(
                        id = it.id,
                        type = AlertingSubscription.Type.LINE,
                        status = status,
                        action = action
                    )
                }
                .toList()
        )
        if (!hasSubscribed()) return Result.error(Exception("No subscriber id"))
        val finalSubscriberId = loadSubscriberIdFromCache()

        val response = instantCoreService.updateAlertingSubscriber(
            network = networkId,
            id = finalSubscriberId,
            body = body
        )

        // On success the local subscriptions list is replaced from the response, so
        // hasLineEnabledSubscriptions reflects the new statuses.
        return when (val result = if (!response.isSuccessful) response.parseError() else {
            val success = response.body()
            if (success == null) {
                Result.Error(NoDataException(), HttpURLConnection.HTTP_NO_CONTENT)
            } else Result.Success(success)
        }) {
            is Result.Success -> {
                subscriptions.clear()
                subscriptions.addAll(result.data.subscriptions)
                tagLineSubscriptions(subscriptions)
                Result.success(Unit)
            }

            is Result.Error -> Result.error(updateSubscriberIfNeeded(result))
        }
    }

    // endregion

    // region Update sub-networks/change regions

    suspend fun updateSubNetworks(newSubNetworkList: List<SubNetwork>): Result<Unit> {
        val subNetworksRequestList: MutableList<AlertingRequestBodySubscription> = mutableListOf()

        // Every sub-network in the new list is sent as ADD, including sub-networks the subscriber
        // already has.
        subNetworksRequestList.addAll(newSubNetworkList
            .map { networkName ->
                AlertingRequestBodySubscription(
                    id = networkName.id,
                    type = AlertingSubscription.Type.SUB_NETWORK,
                    action = AlertingSubscription.Action.ADD
                )
            })
        // Existing sub-network subscriptions missing from the new list are sent as DELETE. For
        // example, new [A, B] and current [B, C] produce ADD A, ADD B and DELETE C. The ADD
        // entries must be added first, because this filter checks against them.
        subNetworksRequestList.addAll(subscriptions
            .asSequence()
            .filter { subNetwork ->
                subNetwork.type == AlertingSubscription.Type.SUB_NETWORK && subNetworksRequestList
                    .none { it.type == AlertingSubscription.Type.SUB_NETWORK && it.id == subNetwork.id }
            }
            .map { subscription ->
                AlertingRequestBodySubscription(
                    id = subscription.id,
                    type = AlertingSubscription.Type.SUB_NETWORK,
                    action = AlertingSubscription.Action.DELETE
                )
            }
            .toList())

        if (!hasSubscribed()) return Result.error(Exception("No subscriber id"))
        val finalSubscriberId = loadSubscriberIdFromCache()

        val body = AlertingRequestBody(
            subscriptions = subNetworksRequestList
        )

        val response = instantCoreService.updateAlertingSubscriber(
            network = networkId,
            id = finalSubscriberId,
            body = body
        )

        return when (val result = if (!response.isSuccessful) response.parseError() else {
            val success = response.body()
            if (success == null) {
                Result.Error(NoDataException(), HttpURLConnection.HTTP_NO_CONTENT)
            } else Result.Success(success)
        }) {
            is Result.Success -> {
                // The list is replaced from the response, but tagLineSubscriptions is not called
                // on this path.
                subscriptions.clear()
                subscriptions.addAll(result.data.subscriptions)
                Result.success(Unit)
            }

            is Result.Error -> Result.error(updateSubscriberIfNeeded(result))
        }

    }

    /**
     * Turns a failed update into the exception returned to the caller. On 404 with a token
     * available, the local id is cleared and a new subscriber is registered. If that works, it
     * returns SubscriberNotFoundException with SUBSCRIBER_NOT_FOUND_CODE so the caller knows it
     * may retry against the new id. Every other case gives a plain Exception with the original
     * message.
     */
    private suspend fun updateSubscriberIfNeeded(error: Result.Error): Exception {
        return if (error.code == HttpURLConnection.HTTP_NOT_FOUND) {
            // Without a token, the stored id is kept and only the original message is returned.
            val fcmToken = getFirebaseToken() ?: return Exception(error.exception.message)
            deleteLocalSubscriberId()
            val result = addSubscriber(fcmToken)
            when (result) {
                is Result.Success -> SubscriberNotFoundException(SUBSCRIBER_NOT_FOUND_CODE)
                is Result.Error -> Exception(error.exception.message)
            }
        } else {
            Exception(error.exception.message)
        }
    }

    // endregion

    // region Subscriber id save & load

    private fun loadSubscriberIdFromCache(): String? {
        // Preferences are read only when the in-memory id is null or empty. A non-empty id set in
        // memory takes priority over the stored one.
        if (subscriberId.isNullOrEmpty()) {
            subscriberId = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("alerting_subscriber_id_pref", null)
        }

        return subscriberId
    }

    private fun saveSubscriberIdInPrefs() {
        // apply() writes asynchronously. A null subscriberId removes the key, since
        // SharedPreferences treats putString with null as a remove.
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
            .putString("alerting_subscriber_id_pref", subscriberId)
            .apply()
    }

    private fun deleteLocalSubscriberId() {
        Timber.d("deleteLocalSubscriberId $subscriberId")
        // The in-memory id is cleared first, so the save below removes the stored key.
        subscriberId = null
        this.saveSubscriberIdInPrefs()
    }

    // endregion

    companion object {
        /**
         * The value passed to SubscriberNotFoundException after a successful re-registration, so
         * callers can tell that case apart from other errors.
         */
        const val SUBSCRIBER_NOT_FOUND_CODE = "404 Subscriber not found"

        @Volatile
        private var instance: AlertingManager? = null
        fun isAlertingEnabled(appContext: Context): Boolean {
            return Parameters.hasAlerting(appContext)
        }

        fun isTimeSlotAlertingEnabled(context: Context) = Parameters.hasTimeSlotAlerting(context)
        /**
         * Uses the same Parameters check as isAlertingEnabled.
         */
        fun isLinesAlertingEnabled(context: Context) = Parameters.hasAlerting(context)

        /**
         * The first call fixes the network id and the context for the rest of the process.
         * Contexts passed in later calls are ignored.
         */
        fun getInstance(applicationContext: Context) =
            instance ?: synchronized(this) {
                instance ?: AlertingManager(
                    networkId = Parameters.getNetwork(applicationContext),
                    applicationContext = applicationContext
                ).also { instance = it }
            }
    }
}
