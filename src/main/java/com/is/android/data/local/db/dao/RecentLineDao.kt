/*
 * The lines recently looked up in the schedules, in the table RecentScheduleLine, answered by
 * RecentLineDao_Impl; getAll gives them newest first.
 */
package com.`is`.android.data.local.db.dao

import com.`is`.android.data.local.db.entities.RecentScheduleLine

abstract class RecentLineDao : BaseDao<RecentScheduleLine>() {

    abstract fun getAll(): List<RecentScheduleLine>
}
