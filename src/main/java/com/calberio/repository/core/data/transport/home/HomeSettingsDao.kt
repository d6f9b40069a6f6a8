/*
 * The queries on the table home_settings of the transport database, answered by
 * HomeSettingsDao_Impl: every card setting in the user's order, and the whole set replaced at once.
 */
package com.calberio.repository.core.data.transport.home

abstract class HomeSettingsDao {

    abstract suspend fun getAll(): List<HomeSettingEntity>

    /** Deletes every stored setting and writes these, in one transaction. */
    abstract suspend fun replaceAll(settings: List<HomeSettingEntity>)
}
