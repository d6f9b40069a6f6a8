/*
 * Hosts the vehicle monitoring Compose screen inside a fragment. The toolbar title and subtitle
 * come from the fragment arguments, and a small line badge built from viewModel.line sits in the
 * toolbar as a custom view. Errors show a generic alert whose button pops back, and stopping the
 * fragment also stops the view model's vehicle refresh.
 */
package com.calberio.feature.transport.vehiclemonitoring

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import com.calberio.design.compose.transport.ui.Line
import com.calberio.design.compose.ui.ComposeFragment
import com.calberio.design.compose.util.spacings
import com.calberio.feature.transport.R
import com.calberio.sdk.tools.fragment.argument
import com.`is`.android.sharedextensions.parseColor
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.androidx.viewmodel.ext.android.viewModel

class VehicleMonitoringFragment : ComposeFragment() {

    private val viewModel by viewModel<VehicleMonitoringViewModel>()

    /**
     * Both values are read from the fragment arguments under these keys when hasToolbar first uses
     * them.
     */
    private val toolbarTitle by argument<String>("intent-toolbar-title")
    private val toolbarSubTitle by argument<String>("intent-toolbar-subtitle")

    override fun hasToolbar() =
        ToolbarOptions(
            title = toolbarTitle,
            customView = context?.let {
                // Without a context, customView is null and the toolbar shows no line badge.
                getLogoView(it)
            },
            subtitle = toolbarSubTitle,
        )

    @Composable
    override fun SetContent() {
        val context = LocalContext.current
        VehicleMonitoringScreen(
            viewModel = viewModel,
            onError = {
                viewModel.paulAlerts.genericError(
                    context,
                    R.string.vehicle_monitoring_title_error,
                    R.string.vehicle_monitoring_description_error,
                    com.calberio.sdk.R.string.back
                ) {
                    // The alert callback can run after the fragment has detached; checking the
                    // context first means navigation only happens while the fragment is still
                    // attached.
                    if (this@VehicleMonitoringFragment.context != null) {
                        findNavController().popBack()
                    }
                }
            }
        )
    }

    // When the screen is stopped we stop the vehicle refresh
    override fun onStop() {
        super.onStop()
        viewModel.stopVehicleRefresh()
    }

    private fun getLogoView(context: Context): View {
        // The badge is composed inside a standalone ComposeView because the toolbar takes a plain
        // View as its custom view.
        val line = viewModel.line
        return ComposeView(context).apply {
            setContent {
                // Both colors come from the line's color strings, with the black resource passed
                // to parseColor; the badge also uses the line's short name, its image name and the
                // core corner-radius dimension.
                val lineColor = Color(line.color.parseColor(com.calberio.design.R.color.black))
                val textColor = Color(line.textColor.parseColor(com.calberio.design.R.color.black))

                Line(
                    lineColor,
                    line.sName,
                    line.imageName,
                    Modifier.padding(end = MaterialTheme.spacings.small),
                    textColor,
                    shape = RoundedCornerShape(dimensionResource(com.calberio.core.R.dimen.line_custom_drawable_corner_radius))
                )
            }
        }
    }
}
