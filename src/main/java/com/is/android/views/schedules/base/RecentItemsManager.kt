/*
 * Keeps the stops and lines last opened from the schedules lists, newest first, in the database
 * recent_schedules.db (one instance per process, getInstance). add records a stop area or a line
 * (again: it moves to the top), delete forgets a line. Writes run one after another off the main
 * thread, as the lists call them from their taps.
 */
package com.`is`.android.views.schedules.base

import android.content.Context
import androidx.room.Room
import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.stop.StopArea
import com.`is`.android.data.local.db.RecentItemsDatabase
import com.`is`.android.data.local.db.entities.RecentScheduleLine
import com.`is`.android.data.local.db.entities.RecentScheduleStop
import com.`is`.android.domain.network.location.stop.getModes
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Turns a StopArea or a Line into its recent row, stamped with the current time, and queues the
 * insert or delete on one writer thread, so writes run in the order they were asked and never
 * block the caller. A stop area or line without an id is skipped before anything is queued.
 * getInstance builds the Room database once, from the application context, and every later call
 * gets that same manager.
 */
class RecentItemsManager private constructor(private val database: RecentItemsDatabase) {

    private val writer: ExecutorService = Executors.newSingleThreadExecutor()

    fun add(stopArea: StopArea) {
        // No id, no row: the call returns without queuing a write.
        val id = stopArea.id ?: return
        val stop = RecentScheduleStop(
            id = id,
            addedAt = System.currentTimeMillis(),
            name = stopArea.name.orEmpty(),
            city = stopArea.city,
            modes = ArrayList(stopArea.getModes().orEmpty().map { it.name }),
            wheelchairBoarding = stopArea.wheelchairboarding
        )
        // The row is built on the caller's thread; only the insert waits on the writer, behind any
        // earlier queued write.
        writer.execute { database.recentStopDao().insert(stop) }
    }

    fun add(line: Line) {
        // Lines go through the same mapping as stops, so a line without an id is never recorded.
        val recent = line.toRecent() ?: return
        writer.execute { database.recentLineDao().insert(recent) }
    }

    fun delete(line: Line) {
        // The row to delete is mapped the same way as for add, so a line without an id is not
        // deleted either.
        val recent = line.toRecent() ?: return
        writer.execute { database.recentLineDao().delete(recent) }
    }

    /**
     * Returns null without an id; missing names and colour become empty strings, subNetworkName is
     * always empty, only the first favourite mode is kept, and disruptions keep just their
     * category, criticity and the ids of current and future ones.
     */
    private fun Line.toRecent(): RecentScheduleLine? {
        val lineId = id ?: return null
        return RecentScheduleLine(
            id = lineId,
            addedAt = System.currentTimeMillis(),
            name = sname.orEmpty(),
            longName = lname.orEmpty(),
            colorUrl = coloururl.orEmpty(),
            textColorUrl = textcoloururl,
            mode = mode,
            subNetworkName = "",
            scheduleSearchModes = scheduleSearchModes.orEmpty(),
            scheduleSearchMode = schedulesearchmode,
            favoriteMode = favoriteModes?.firstOrNull(),
            disruptionCategory = disruptions?.category,
            disruptionCriticity = disruptions?.criticity,
            currentDisruption = disruptions?.currents.orEmpty().map { it.id },
            futureDisruption = disruptions?.futures.orEmpty().map { it.id }
        )
    }

    companion object {
        /**
         * Volatile, so a thread that reads instance outside the lock sees a fully built manager.
         */
        @Volatile
        private var instance: RecentItemsManager? = null

        @JvmStatic
        fun getInstance(context: Context): RecentItemsManager =
            instance ?: synchronized(this) {
                // Checked again inside the lock, so two threads racing past the first check build
                // only one database; on a schema change without a migration, Room drops the recent
                // items instead of failing.
                instance ?: RecentItemsManager(
                    Room.databaseBuilder(context.applicationContext, RecentItemsDatabase::class.java, RecentItemsDatabase.NAME)
                        .fallbackToDestructiveMigration()
                        .build()
                ).also { instance = it }
            }
    }
}
