/*
 * The around-me categories, read from the local data source each time they are asked for, so a
 * network switch gives the new network's categories.
 */
package com.calberio.homearoundme.data.category

import com.calberio.model.core.data.layouts.ProximityFilters

class CategoryRepository(private val localDataSource: CategoryLocalDataSource) {

    fun getCategories(): List<ProximityFilters.Category> = localDataSource.getCategories()
}
