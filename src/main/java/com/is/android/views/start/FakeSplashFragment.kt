/*
 * The splash screen that the start flow can put over its first screen (has_fake_splash_screen):
 * the app's name on the brand colour, without toolbar or bottom bar, for fake_splash_duration_ms;
 * it then steps aside and uncovers the next start screen. Leaving it earlier (back) does the same.
 */
package com.`is`.android.views.start

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.`is`.android.R
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions

class FakeSplashFragment : NavigationFragment() {

    private val leave = Runnable { if (isAdded) findNavController().popBack() }

    override fun hasToolbar() = ToolbarOptions(hide = true)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply {
            addView(TextView(context).apply {
                text = getString(R.string.app_name)
                textSize = 28f
                gravity = Gravity.CENTER
            }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }

    override fun onResume() {
        super.onResume()
        requireView().postDelayed(leave, resources.getInteger(R.integer.fake_splash_duration_ms).toLong())
    }

    override fun onPause() {
        view?.removeCallbacks(leave)
        super.onPause()
    }
}
