/*
 * Legacy holder of the lines met so far: the lines of the network or of a locality asked from the core web service,
 * and the lines that the legacy mappers add as they read answers, looked up again by id. The list may be read and
 * filled from several threads. The current network comes from Koin.
 */
package com.`is`.android.domain.network.location.line

import com.calberio.instantbase.model.line.Line
import com.calberio.model.core.data.network.AppNetworkManager
import com.`is`.android.data.remote.InstantCoreService
import com.`is`.android.domain.LinesWithDisruptionsResponse
import java.util.concurrent.CopyOnWriteArrayList
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import retrofit2.Response

class LineManager(private val service: InstantCoreService) : KoinComponent {

    private val appNetworkManager: AppNetworkManager by inject()

    val lines: MutableList<Line> = CopyOnWriteArrayList()

    /** The first line held with this id; null for a null id or a line not met yet. */
    fun getLineById(id: String?): Line? = id?.let { wanted -> lines.firstOrNull { it.id == wanted } }

    /**
     * The lines of the network for a query (modes joined with "|", school lines or not, the screen's context, a name
     * search). A successful answer's lines are kept like those of a locality; the raw response goes back.
     */
    suspend fun getLines(modes: String, scholar: Int, context: String, search: String?): Response<LinesWithDisruptionsResponse> =
        service.getLines(appNetworkManager.network.id, modes, scholar, context, search).also { keep(it) }

    /**
     * The lines serving the locality with their disruptions. A successful answer's lines are also kept (replacing
     * held lines of the same id); the raw response goes back so the caller reads the status itself.
     */
    suspend fun getLinesAndDisruptionsFromLocality(localityId: String): Response<LinesWithDisruptionsResponse> =
        service.getLinesAndDisruptionsFromLocality(appNetworkManager.network.id, localityId).also { keep(it) }

    private fun keep(response: Response<LinesWithDisruptionsResponse>) {
        response.body()?.lines?.takeIf { response.isSuccessful }?.let { fresh ->
            val ids = fresh.map { it.id }.toSet()
            val stale = lines.filter { it.id in ids }
            lines.addAll(fresh)
            stale.forEach { lines.remove(it) }
        }
    }
}
