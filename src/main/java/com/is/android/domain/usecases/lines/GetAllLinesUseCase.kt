/*
 * Gives the lines of the network, for the line lists and the disruption board: of the wanted
 * modes (all when none), whose names match the search (all when none), with the school lines only
 * when the user's setting (else the app's default) shows them. Answers are asked on the IO
 * dispatcher through the line manager, which keeps them; an answer already had for the same query
 * is given again unless refresh is asked. A refused answer or no answer is an error result.
 */
package com.`is`.android.domain.usecases.lines

import android.content.SharedPreferences
import com.calberio.core.utilities.result.Result
import com.calberio.instantbase.model.line.Line
import com.calberio.model.core.data.transport.Modes
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdk.result.parse
import com.`is`.android.domain.network.location.line.LineManager
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.withContext

class GetAllLinesUseCase(
    private val linesRepo: LineManager,
    private val sharedPreferences: SharedPreferences,
    private val showSchools: Boolean,
    private val coroutinesDispatcherProvider: CoroutinesDispatcherProvider
) {

    suspend operator fun invoke(
        modes: List<Modes> = emptyList(),
        searchConstraint: String? = null,
        refresh: Boolean = false,
        contextType: String? = null
    ): Result<List<Line>> = withContext(coroutinesDispatcherProvider.io) {
        val scholar = if (sharedPreferences.getBoolean(PREF_SCHOOL_LINES, showSchools)) 1 else 0
        val joinedModes = modes.joinToString("|") { it.mode }
        val context = contextType ?: DEFAULT_CONTEXT
        val key = listOf(joinedModes, scholar, context, searchConstraint.orEmpty()).joinToString("/")
        answers[key]?.takeUnless { refresh }?.let { return@withContext Result.Success(it) }
        try {
            when (val result = parse(linesRepo.getLines(joinedModes, scholar, context, searchConstraint))) {
                is Result.Success -> Result.Success(result.data.lines).also { answers[key] = it.data }
                is Result.Error -> result
            }
        } catch (e: IOException) {
            Result.Error(e)
        }
    }

    companion object {
        const val PREF_SCHOOL_LINES = "pref_school_lines_general"
        private const val DEFAULT_CONTEXT = "SCHEDULE"

        /** The answers had in this run of the app, by query. */
        private val answers = ConcurrentHashMap<String, List<Line>>()
    }
}
