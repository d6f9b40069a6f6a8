/*
 * The chips of the around-me list's category header: one Mode per category the network offers,
 * numbered by position and none selected, so the list starts unfiltered.
 */
package com.calberio.homearoundme.domain

import com.calberio.homearoundme.data.category.CategoryRepository
import com.calberio.homearoundme.data.model.aroundme.list.category.CategoryItem

class GetAroundMeCategoriesUseCase(private val categoryRepository: CategoryRepository) {

    operator fun invoke(): List<CategoryItem.Mode> =
        categoryRepository.getCategories().mapIndexed { position, category ->
            CategoryItem.Mode(category = category, position = position)
        }
}
