package com.calberio.menu.menu.licences

import android.content.Intent
import android.content.SharedPreferences
import android.preference.PreferenceManager
import androidx.lifecycle.lifecycleScope
import com.calberio.design.compose.ui.ActivityThemeHolder
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.design.compose.ui.DefaultThemeDelegate
import com.calberio.sdktagmanager.koin.sdkTagManagerModule
import com.ncapdevi.fragnav.ComposeTaps
import com.ncapdevi.fragnav.NavHostTestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** M7: the open-source licences list; tapping a project link opens it in the browser. */
@RunWith(RobolectricTestRunner::class)
class LicensesFragmentTest {

    @Test
    fun listsTheLicencesAndOpensATappedLink() {
        val activity = Robolectric.buildActivity(NavHostTestActivity::class.java).setup().get()
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // The menu Koin module is not yet in the build; its licences definition is given here.
        loadKoinModules(listOf(sdkTagManagerModule, module {
            single<SharedPreferences> { prefs }
            viewModel { LicensesViewModel(get()) }
            factory { ComposeViewModel(ActivityThemeHolder(activity.lifecycleScope, activity, DefaultThemeDelegate())) }
        }))

        activity.navController.navigate(LicensesFragment())
        ComposeTaps.settle()
        val screen = activity.navController.getCurrentFragment()!!.requireView()
        val texts = ComposeTaps.texts(screen)
        assertTrue(texts.containsAll(listOf("AdapterDelegates", "https://github.com/sample-user-one/AdapterDelegates")))

        ComposeTaps.tap(screen, "https://github.com/sample-user-one/AdapterDelegates")
        val opened = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://github.com/sample-user-one/AdapterDelegates", opened.dataString)
    }
}
