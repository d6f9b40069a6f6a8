/*
 * Koin definitions of the around-me list's categories, as the home module (still pending) declares
 * them: one CategoryLocalDataSource and one CategoryRepository for the app, a new
 * GetAroundMeCategoriesUseCase for each caller. Dropped when HomeModuleKt joins.
 */
package com.calberio.homearoundme.koin

import com.calberio.homearoundme.data.category.CategoryLocalDataSource
import com.calberio.homearoundme.data.category.CategoryRepository
import com.calberio.homearoundme.domain.GetAroundMeCategoriesUseCase
import org.koin.dsl.module

val aroundMeModule = module {
    single { CategoryLocalDataSource(networkManager = get()) }
    single { CategoryRepository(localDataSource = get()) }
    factory { GetAroundMeCategoriesUseCase(categoryRepository = get()) }
}
