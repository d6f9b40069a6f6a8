/*
 * Activity-scoped source of the Compose theme. It exposes the ActivityThemeHolder's theme as a
 * flow, as a state flow started at once with the current theme, and as a plain current value,
 * together with the theme delegate, so every ComposeFragment and themed view of the activity
 * shares one theme. The activity creates it (Koin factory with the activity as parameter, or
 * composeViewModelFactory); fragments and views then find it in the activity's ViewModelStore.
 */
package com.calberio.design.compose.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.calberio.design.compose.model.Theme
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class ComposeViewModel(
    private val activityThemeHolder: ActivityThemeHolder,
) : ViewModel() {

    val themeDelegate: ThemeDelegate
        get() = activityThemeHolder.themeDelegate

    /** The current theme, built synchronously if the holder has not built it yet. */
    val theme: Theme
        get() = activityThemeHolder.theme()

    val themeFlow: Flow<Theme> = activityThemeHolder.themeFlow()

    val themeStateFlow: StateFlow<Theme> =
        themeFlow.stateIn(viewModelScope, SharingStarted.Eagerly, activityThemeHolder.theme())

}

/**
 * Factory of the activity's ComposeViewModel, for views that reach the activity's ViewModelStore
 * without Koin: the theme holder runs in the activity's lifecycle scope.
 */
fun composeViewModelFactory(
    activity: ComponentActivity,
    themeDelegate: ThemeDelegate,
): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        require(modelClass.isAssignableFrom(ComposeViewModel::class.java)) {
            "Unknown view model class $modelClass"
        }
        return ComposeViewModel(
            ActivityThemeHolder(
                scope = activity.lifecycleScope,
                activity = activity,
                themeDelegate = themeDelegate,
            )
        ) as T
    }
}

@JvmName("activityComposeViewModelFactory")
fun ComponentActivity.composeViewModelFactory(themeDelegate: ThemeDelegate): ViewModelProvider.Factory =
    composeViewModelFactory(this, themeDelegate)
