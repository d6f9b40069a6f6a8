/*
 * Deletes the network plans downloaded to the device: every plan file of the app's plans folder
 * and the list of kept plans, which the plan repository holds in these same preferences.
 */
package com.calberio.feature.transport.networkplans.domain

import android.content.Context
import android.content.SharedPreferences
import com.calberio.feature.interop.transport.DeleteAllPlansUseCase
import com.calberio.repository.core.data.transport.networkplans.NetworkPlanRepository
import java.io.File

class DefaultDeleteAllPlansUseCase(
    private val appContext: Context,
    private val networkPlanRepository: NetworkPlanRepository,
    @Suppress("unused") sharedPrefs: SharedPreferences
) : DeleteAllPlansUseCase {

    override suspend fun invoke() = networkPlanRepository.deleteAllMapsLocally(plansFolder(appContext).path)

    companion object {
        /** The folder of the app's files where network plans are downloaded. */
        fun plansFolder(context: Context): File = File(context.filesDir, "plans")
    }
}
