/*
 * Compose helpers that screens call by name: the app palette read from MaterialTheme, and a view
 * model factory built from a lambda, for view models that Compose creates under a key.
 */
package com.calberio.design.compose.util

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

@Composable
@ReadOnlyComposable
fun MaterialTheme.getInstantColors(): InstantColors = instantColors

/**
 * A factory whose create builds the view model with create; asked for another class it throws.
 */
inline fun <reified VM : ViewModel> viewModelProviderFactoryOf(crossinline create: () -> VM): ViewModelProvider.Factory =
    object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            require(modelClass.isAssignableFrom(VM::class.java)) { "Unknown view model ${modelClass.name}" }
            @Suppress("UNCHECKED_CAST")
            return create() as T
        }
    }
