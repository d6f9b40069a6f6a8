/*
 * Lists the current network's plans from the V3 core service and downloads a plan's file with the
 * public HTTP client (plan files are public links, not core-service calls). A refused answer, no
 * answer, or a plan without a link is an error result.
 */
package com.calberio.repository.core.data.transport.networkplans

import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.map
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.plans.PlanInfo
import com.calberio.repository.core.api.InstantCoreServiceV3
import com.calberio.sdk.result.parse
import com.`is`.android.sharedextensions.toDateFromIso8601Expanded
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

class RemoteNetworkPlanDataSource(
    private val remoteService: InstantCoreServiceV3,
    private val appNetworkManager: AppNetworkManager,
    private val publicOkHttpClient: OkHttpClient
) {
    suspend fun getPlans(): Result<List<PlanInfo>> = try {
        parse(remoteService.getNetworkMaps(appNetworkManager.id)).map { networks ->
            networks.map { network ->
                PlanInfo(
                    source = PlanInfo.Source.NETWORK,
                    name = network.name,
                    code = network.id?.toIntOrNull() ?: appNetworkManager.id,
                    maps = network.maps.mapNotNull { map ->
                        PlanInfo.Plan(url = map.url ?: return@mapNotNull null, label = map.name.orEmpty(),
                            lastModifiedAt = map.updateDate?.let { runCatching { it.toDateFromIso8601Expanded()?.time }.getOrNull() }, sizeInMb = null)
                    }
                )
            }
        }
    } catch (e: IOException) {
        Result.error(e)
    }

    /** Downloads [url] into [target]; a partly written file is removed. */
    suspend fun download(url: String, target: File): Result<File> = withContext(Dispatchers.IO) {
        try {
            publicOkHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) {
                    Result.error(IOException("plan $url: HTTP ${response.code}"))
                } else {
                    target.parentFile?.mkdirs()
                    target.outputStream().use { out -> body.byteStream().copyTo(out) }
                    Result.success(target)
                }
            }
        } catch (e: IOException) {
            target.delete()
            Result.error(e)
        } catch (e: IllegalArgumentException) {
            Result.error(e)
        }
    }
}
