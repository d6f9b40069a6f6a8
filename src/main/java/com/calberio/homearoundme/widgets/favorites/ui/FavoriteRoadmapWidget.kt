/*
 * Design-time preview of a roadmap row. HomeWidgetRowRoadmap receives one Roadmap built from a
 * title, an icon, a color, an alert status, six timed steps and a boolean state.
 */
package com.calberio.homearoundme.widgets.favorites.ui

import android.annotation.SuppressLint
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import com.calberio.design.R
import com.calberio.design.compose.homewidgets.HomeWidgetRowRoadmap
import com.calberio.design.compose.homewidgets.Roadmap
import com.calberio.design.compose.homewidgets.RoadmapStep
import com.calberio.design.compose.homewidgets.StatusItemData
import com.calberio.design.compose.ui.InstantTheme

/**
 * The lint warning is suppressed because the state below is created without remember. As a result,
 * every recomposition builds a new state that starts at false.
 */
@Composable
@Preview
@SuppressLint("UnrememberedMutableState")
fun FavoriteRoadmapWidgetPreview() {
    InstantTheme {
        // Roadmap takes its arguments by position, so the order shown must match its constructor's
        // parameter order. Each RoadmapStep gets a time, a digit string, an icon and a label,
        // followed by an empty trailing lambda, so the preview attaches no behavior to any step.
        HomeWidgetRowRoadmap(
            Roadmap(
                "Argall ECOFLUO",
                R.drawable.ui_flow,
                colorResource(id = R.color.green_600),
                StatusItemData.Status.AlertCancelTripTransport,
                listOf(
                    RoadmapStep(
                        "13:42",
                        "36114833",
                        R.drawable.ui_line_argall,
                        "32 - Gare Routière"
                    ) {
                    },
                    RoadmapStep(
                        "13:44",
                        "36001755",
                        R.drawable.ui_line_argall,
                        "52 - La Marsa Plage"
                    ) {

                    },
                    RoadmapStep(
                        "13:46",
                        "36114816",
                        R.drawable.ui_line_argall,
                        "Casino de la Marsa"
                    ) {

                    },
                    RoadmapStep(
                        "13:47",
                        "36114732",
                        R.drawable.ui_line_argall,
                        "128 - Hotel ELDAT"
                    ) {

                    },
                    RoadmapStep(
                        "13:50",
                        "36114708",
                        R.drawable.ui_line_argall,
                        "52 - Metro Mostorji "
                    ) {

                    },
                    RoadmapStep(
                        "13:51",
                        "27213",
                        R.drawable.ui_flow,
                        "Interconnexion Tunis Marine"
                    ) {

                    }
                ),
                mutableStateOf(false)
            )
        )
    }
}
