/*
 * The queries on the around-me map options database, answered by AroundMeV2Dao_Impl: the
 * categories' sub-filters (all of them, or one category's, followed as Flows; new ones added
 * without touching the stored ones; switched one by one or a whole category at once) and the map
 * settings (followed as a Flow, saved one by one, or one style selected among all).
 */
package com.calberio.repository.aroundme.v2.database

import kotlinx.coroutines.flow.Flow

abstract class AroundMeV2Dao {

    abstract fun observeFilters(): Flow<List<DbMapFilters>>

    abstract fun observeFilters(category: String): Flow<List<DbMapFilters>>

    abstract suspend fun insertFilters(filters: List<DbMapFilters>)

    abstract suspend fun setFilterEnabled(id: String, enabled: Boolean)

    abstract suspend fun setCategoryEnabled(category: String, enabled: Boolean)

    abstract fun observeSettings(): Flow<List<DbMapSetting>>

    abstract suspend fun saveSetting(setting: DbMapSetting)

    /** Switches on the setting [name] of [kind] and every other one of that kind off. */
    abstract suspend fun selectOnly(kind: String, name: String)
}
