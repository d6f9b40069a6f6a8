/*
 * Lays out a favorite bike station card in a ConstraintLayout scope: icon, title, subtitle, action
 * button, description and a horizontal information row, each placed by constraint factories. The
 * caller owns the scope and the content tracker. Each invoke writes the tracker, resets the scope,
 * rebuilds every reference in a fixed order and composes the children against them. The helpers
 * hash is sampled before the reset and compared afterwards, so onHelpersChanged fires only when
 * the helper set differs from the previous pass.
 */
package com.calberio.homearoundme.widgets.favorites.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope

import coil.compose.AsyncImage

import com.calberio.design.compose.util.stringResource
import com.`is`.android.sharedextensions.capitalized
import com.ncapdevi.fragnav.NavigationFragment

/**
 * Keeps all inputs as constructor state so one instance can serve as the layout's composable
 * content.
 */
internal class FavoriteBikeStationConstraintLambda(
    private val contentTracker: MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val widget: FavoriteBikeStationWidget,
    private val informationListDelegate: State<*>,
    private val fragment: NavigationFragment
) : @Composable () -> Unit {

    @Composable override fun invoke() {
        // Writing the tracker on every invoke marks the content as recomposed for anything
        // observing that state.
        contentTracker.value = Unit
        val constraintLayoutScope = scope
        // Captured before reset, because reset and the barrier creation below rebuild
        // helpersHashCode, and the final comparison needs the old value.
        val constraintSetForInlineDsl = constraintLayoutScope.helpersHashCode
        constraintLayoutScope.reset()
        with(constraintLayoutScope) {
            // Refs are created in the same order on every pass, so after reset each child maps to
            // the same reference as before.
            val (refStationImage, refStationName, refStationAddress, refMoreInformation) = createRefs()
            val (refAction, refInformationList) = createRefs()
            // Bottom barrier under whichever of the address and description ends lower, so a
            // four-line description pushes the information row down.
            val firefly = scope.createBottomBarrier(refStationAddress, refMoreInformation)
            AsyncImage(
                model = widget.iconUrl,
                contentDescription = null,
                modifier = Modifier
                    .size(32.dp)
                    .constrainAs(refStationImage, iconConstraint(refStationName, refStationAddress)),
            )

            Text(
                text = widget.title,
                modifier = Modifier
                    .constrainAs(refStationName, titleConstraint(refStationImage, refAction)),
                style = MaterialTheme.typography.subtitle1,
                fontWeight = FontWeight.Medium,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )

            Text(
                text = stringResource(widget.subtitle).capitalized(),
                modifier = Modifier
                    .constrainAs(refStationAddress, subtitleConstraint(refStationName, refAction)),
                style = MaterialTheme.typography.subtitle2,
                fontWeight = FontWeight.Normal,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )

            // The click handler comes from the widget and fragment, while placement uses the
            // shared iconButtonConstraint rather than a factory call.
            IconButton(
                onClick = iconButtonClick(widget, fragment),
                modifier = Modifier
                    .constrainAs(refAction, iconButtonConstraint),
                content = ComposableSingletonsFavoriteBikeStationWidgetKt.lambda1,
            )

            Text(
                text = widget.description,
                modifier = Modifier
                    .constrainAs(refMoreInformation, descriptionConstraint(refStationAddress, refStationImage)),
                style = MaterialTheme.typography.subtitle1,
                fontWeight = FontWeight.Medium,
                maxLines = 4,
                overflow = TextOverflow.Ellipsis
            )

            LazyRow(
                modifier = Modifier
                    .padding(vertical = 24.dp)
                    .constrainAs(refInformationList, rowConstraint(firefly, refStationImage)),
                verticalAlignment = Alignment.CenterVertically,
                content = informationListLambda(informationListDelegate, widget),
            )
        }
        // An unchanged hash registers no SideEffect on this pass.
        if (constraintLayoutScope.helpersHashCode != constraintSetForInlineDsl) {
            // SideEffect defers onHelpersChanged until the composition is applied.
            SideEffect(onHelpersChanged)
        }
    }
}
