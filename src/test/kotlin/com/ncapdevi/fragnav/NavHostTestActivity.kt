/*
 * Builds a test host that lays a fragment container above a bottom bar and hands both to a
 * NavController. Two labelled screens become the tab roots, each paired with a bottom-bar menu
 * item. Picking an item navigates to that tab's root by class. Back asks the controller first and
 * finishes the activity when nothing is left to pop. Every tab change reported by the controller
 * is appended to selectedTabs for tests to check.
 */
package com.ncapdevi.fragnav

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView

/** Test host: a container and a bottom bar driven by a NavController, as the main activity does. */
class NavHostTestActivity : AppCompatActivity(), NavControllerOwner {
    override lateinit var navController: NavController
    lateinit var bottomView: BottomNavigationView
    /**
     * Holds each value the controller passes to onTabChange, in order.
     */
    val selectedTabs = mutableListOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = CONTAINER_ID }
        bottomView = BottomNavigationView(this)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // Weight 1 with zero height makes the container fill whatever the bar leaves.
            addView(container, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(bottomView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150))
        })
        navController = NavController(this, CONTAINER_ID, bottomView = bottomView, onTabChange = { selectedTabs.add(it) })
        navController.setDefaultOptions(listOf(ToolbarOptions(), BottomBarOptions(), TabLayoutOptions(), FABOptions()))
        // Item ids are i + 1 and order is i, so Home gets id 1 and Lines id 2.
        val roots = listOf("Home" to HomeScreen(), "Lines" to LinesScreen()).mapIndexed { i, (label, fragment) ->
            bottomView.menu.add(0, i + 1, i, label) to fragment as Fragment
        }
        navController.setRootFragments(roots, withBottomBarNavigationStrategy = true)
        bottomView.setOnItemSelectedListener { item ->
            navController.navigate(roots.first { it.first.itemId == item.itemId }.second::class)
            true
        }
        // Index 0 selects the Home root first.
        navController.initialize(0, savedInstanceState)
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Finishes only when onBackPressed returns true and popBack then returns false.
                if (navController.onBackPressed() && !navController.popBack()) finish()
            }
        })
    }

    companion object {
        const val CONTAINER_ID = 0x7f0f0001
    }
}

/**
 * Shows a bare TextView of label, so tests read the current screen from its text.
 */
open class LabelScreen(private val label: String) : NavigationFragment() {
    override fun onCreateView(inflater: android.view.LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply { text = label }
}

class HomeScreen : LabelScreen("Home screen")

class LinesScreen : LabelScreen("Lines screen")

class LineDetailScreen : LabelScreen("Line 12 detail")
