/*
 * Reads a screen's view model from Koin for Java callers: the instance kept in the given
 * fragment's store (the same one the fragment's own viewModel() delegate gives), made by Koin's
 * definition when there is none yet.
 */
@file:JvmName("ComponentCallbacksExtKt")

package com.`is`.android.tools

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import org.koin.core.qualifier.Qualifier

fun <T : ViewModel> Fragment.getViewModel(qualifier: Qualifier?, clazz: Class<T>): T =
    org.koin.android.compat.ViewModelCompat.getViewModel(this, clazz, qualifier)
