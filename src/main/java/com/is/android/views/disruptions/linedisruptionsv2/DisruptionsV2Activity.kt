/*
 * Shows the disruptions of one subnetwork on a screen of their own. The ViewModel reads the launch
 * extras and loads a title and time-sorted disruptions. The activity puts that title on the
 * toolbar and hands the disruptions to a LineDisruptionsV2Fragment in the container.
 */
package com.`is`.android.views.disruptions.linedisruptionsv2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.`is`.android.R
import com.`is`.android.tools.Tools
import com.`is`.android.views.base.BaseActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class DisruptionsV2Activity : BaseActivity() {
    private var lineDisruptionsV2Fragment: LineDisruptionsV2Fragment? = null

    /**
     * Koin creates this lazily with a SavedStateHandle that carries the extras set by
     * launchActivityWithSubnetworkId, so the first access here runs the ViewModel's disruption
     * load.
     */
    private val viewModel: DisruptionsV2ViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.disruptions_v2_activity)

        // The title is null when loading failed, so orEmpty gives the toolbar an empty string
        // instead, and setTitle below runs only when a title exists.
        Tools.configureToolbar(
            this,
            R.id.toolbar,
            viewModel.title.orEmpty(),
            Tools.ToolbarMode.DEFAULT
        )

        viewModel.title?.let { setTitle(it) }

        // After the activity is recreated, the fragment manager restores the fragment in the
        // container and it is reused, so a new one is built and committed only on first creation.
        lineDisruptionsV2Fragment = supportFragmentManager.findFragmentById(R.id.container)
                as LineDisruptionsV2Fragment?
        
        if (lineDisruptionsV2Fragment == null) {
            lineDisruptionsV2Fragment = LineDisruptionsV2Fragment.newInstance(
                currentLine = null,
                lookAtFilterButton = viewModel.timeFilterCurrent,
                minimalistBackButton = true,
                disruptions = viewModel.disruptions,
                navigationType = null,
                isFromGenericDisruptionsFragment = false,
                lineSegments = null,
                serviceType = null,
                origin = null
            )
            supportFragmentManager.beginTransaction().replace(R.id.container, lineDisruptionsV2Fragment!!).commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow returns RESULT_OK to a caller that started this screen for a result and
        // closes it, while other items keep the default handling.
        return if (item.itemId == android.R.id.home) {
            setResult(Activity.RESULT_OK)
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    companion object {
        const val INTENT_LINE_DISRUPTIONS_TIME_FILTER_CURRENT = "time_filter_current"
        const val INTENT_LINE_DISRUPTIONS = "disruptions"
        const val INTENT_ACTIVITY_TITLE = "title"
        const val INTENT_SUBNETWORK_ID = "subnetwork_id"

        /**
         * Both extras use the keys the ViewModel reads from its SavedStateHandle, and current
         * becomes the fragment's lookAtFilterButton flag.
         */
        fun launchActivityWithSubnetworkId(context: Context, current: Boolean, subnetworkId: String) {
            context.startActivity(
                Intent(context, DisruptionsV2Activity::class.java).apply {
                    putExtra(INTENT_LINE_DISRUPTIONS_TIME_FILTER_CURRENT, current)
                    putExtra(INTENT_SUBNETWORK_ID, subnetworkId)
                }
            )
        }
    }
}
