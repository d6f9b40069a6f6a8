/*
 * One Robolectric test of bottomSheetScopedViewModel. FlowScreen fragments are added to the
 * current flow of an ActivityBottomSheetFlowController, and the view model instances they resolve
 * are compared. The main looper is idled after each add and after close, so the fragment
 * transactions run before any state is read.
 */
package com.calberio.navigation

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.calberio.navigation.bottomsheet.ActivityBottomSheetFlowController
import com.calberio.navigation.bottomsheet.BottomSheetFlowFragment
import com.calberio.navigation.extensions.bottomSheetScopedViewModel
import com.ncapdevi.fragnav.NavHostTestActivity
import org.junit.After
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/**
 * An empty view model, used only so its instances can be compared.
 */
class FlowState : ViewModel()

class FlowScreen : Fragment() {
    /**
     * Lazy: resolved on the first read of state, not when the fragment is created.
     */
    val state: FlowState by bottomSheetScopedViewModel()
}

/** The screens of one bottom-sheet flow share its view model; a new sheet starts a new one. */
@RunWith(RobolectricTestRunner::class)
class BottomSheetScopedViewModelTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun screensOfOneSheetShareTheirViewModel() {
        // The Koin definition the delegate resolves FlowState through.
        loadKoinModules(module { viewModel { FlowState() } })
        val activity = Robolectric.buildActivity(NavHostTestActivity::class.java).setup().get()
        val sheets = ActivityBottomSheetFlowController(activity)

        val first = FlowScreen().also { sheets.addToCurrentFlow(it) }
        shadowOf(Looper.getMainLooper()).idle()
        // Read only after the add is idled, so the first screen already sits inside the sheet when
        // the view model is resolved.
        val firstState = first.state
        val second = FlowScreen().also { sheets.addToCurrentFlow(it) }
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(firstState, second.state)
        // Screens are children of the fragment tagged BottomSheetFlowFragment.TAG, which is the
        // scope they share.
        assertSame(activity.supportFragmentManager.findFragmentByTag(BottomSheetFlowFragment.TAG), first.parentFragment)

        sheets.close()
        shadowOf(Looper.getMainLooper()).idle()
        val next = FlowScreen().also { sheets.addToCurrentFlow(it) }
        shadowOf(Looper.getMainLooper()).idle()
        // After close, the next add starts a new sheet with a fresh view model.
        assertNotSame(firstState, next.state)
    }
}
