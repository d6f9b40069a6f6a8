/*
 * Provides a lazy ViewModel delegate for fragments shown inside a bottom-sheet flow, storing the
 * ViewModel with the flow's navigation owner instead of the fragment.
 */
package com.calberio.navigation.extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.ncapdevi.fragnav.findBottomSheetFlowController
import org.koin.android.compat.ViewModelCompat
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Résout le ViewModel dans le store du BottomSheetFlowController
 * trouvé via la hiérarchie de fragments.
 */
inline fun <reified T : ViewModel> Fragment.bottomSheetScopedViewModel(
    qualifier: Qualifier? = null,
    noinline parametersDefinition: ParametersDefinition? = null
): Lazy<T> = lazy {
    val controller = findBottomSheetFlowController()
    val owner = controller.bottomSheetNavigation
    // The ViewModel is kept in the owner's store, so fragments under the same controller get the
    // same instance.
    ViewModelCompat.getViewModel(
        owner,
        T::class.java,
        qualifier,
        parameters = parametersDefinition
    )
}
