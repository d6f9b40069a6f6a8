/*
 * The background data check the main view model enqueues at each start (unique work "check_data").
 * It reads the versions the app holds of each kind of data, asks the check data use case which
 * are outdated, keeps the server's versions of those and answers their kinds in its output
 * (KEY_OUTDATED) and in the preferences (outdated kinds are added to those already waiting), so
 * that the loaders fetch them again. A failed check keeps everything as it was and fails.
 */
package com.`is`.android.views

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.calberio.core.utilities.result.Result as CheckResult
import com.calberio.log.Timber
import com.`is`.android.domain.usecases.CheckDataUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class CheckDataWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params), KoinComponent {

    override suspend fun doWork(): androidx.work.ListenableWorker.Result {
        val preferences = applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        return when (val result = get<CheckDataUseCase>().invoke(heldVersions(preferences))) {
            is CheckResult.Success -> {
                val outdated = result.data
                preferences.edit {
                    outdated.forEach { putString(VERSION_PREFIX + it.type, it.version) }
                    putStringSet(KEY_OUTDATED, preferences.getStringSet(KEY_OUTDATED, emptySet()).orEmpty() + outdated.map { it.type })
                }
                androidx.work.ListenableWorker.Result.success(workDataOf(KEY_OUTDATED to outdated.map { it.type }.toTypedArray()))
            }
            is CheckResult.Error -> {
                Timber.w(Exception("Data check failed", result.exception))
                androidx.work.ListenableWorker.Result.failure()
            }
        }
    }

    private fun heldVersions(preferences: SharedPreferences): Map<String, String?> =
        preferences.all.filterKeys { it.startsWith(VERSION_PREFIX) }
            .map { (key, value) -> key.removePrefix(VERSION_PREFIX) to value as? String }.toMap()

    companion object {
        const val PREFERENCES = "check_data"
        const val KEY_OUTDATED = "outdated"
        private const val VERSION_PREFIX = "version_"
    }
}
