/*
 * The writes every recent-schedules DAO offers on its table: insert (replacing a row with the
 * same id), delete and update by id, one row or a list at a time.
 */
package com.`is`.android.data.local.db.dao

abstract class BaseDao<T> {

    abstract fun insert(entity: T)

    abstract fun insertAll(entities: List<T>)

    abstract fun delete(entity: T)

    abstract fun deleteAll(entity: List<T>)

    abstract fun update(entity: T)

    abstract fun updateAll(entities: List<T>)
}
