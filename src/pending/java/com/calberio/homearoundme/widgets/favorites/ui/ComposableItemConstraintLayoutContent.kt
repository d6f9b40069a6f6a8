/*
 * Builds the body of a favorite widget card inside a constraint layout: an icon, a title, a
 * subtitle, an info button, a description and a horizontal row of information items, each bound to
 * a reference created from the shared scope. Writing contentTracker on every composition ties this
 * content to the measure policy that reads the same state, so layout is recomputed whenever the
 * content recomposes. Each child's placement comes from a constraint object built from the sibling
 * refs it depends on. A bottom barrier under the subtitle and description anchors the row. After
 * composition is applied, a side effect receives the scope, the two boolean states and the
 * channel.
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
import androidx.compose.ui.node.Ref
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import coil.compose.AsyncImage
import com.calberio.design.compose.util.stringResource
import com.`is`.android.sharedextensions.capitalized
import com.ncapdevi.fragnav.NavigationFragment
import kotlinx.coroutines.channels.Channel

class ComposableItemConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val changed: Int,
    private val start: MutableState<Boolean>,
    private val end: MutableState<Boolean>,
    private val channel: Channel<Boolean>,
    private val widget: FavoriteBikeStationWidget,
    private val informationListDelegate: State<*>,
    private val fragment: NavigationFragment
) {
    @Composable
    operator fun invoke() {
        // Marks the content as recomposed so that the measure policy runs again
        contentTracker.value = Unit
        // Only the first composition moves the source from Unknown to Content; later passes keep
        // whatever value is already there.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value =
                CompositionSource.Content
        }
        // Resetting the scope first drops the refs and constraints of the previous pass, so the
        // refs below are issued afresh in the same order on every recomposition instead of piling
        // up.
        scope.reset()
        val (topStart, topEnd, bottomStart, bottomEnd) = scope.createRefs()
        // The info button and the row get their own refs, and each ref is used by exactly one
        // constrainAs below.
        val (infoButton, recycler) = scope.createRefs()
        // The barrier follows whichever of the subtitle and the description ends lower, so the row
        // starts below both even when the description runs to its four lines.
        val bottomBarrier = scope.createBottomBarrier(bottomStart, bottomEnd)
        // The fixed 32 dp size keeps the icon's footprint stable while the image loads, and a null
        // content description leaves it out of accessibility announcements.
        AsyncImage(model = widget.iconUrl,
            contentDescription = null,
            modifier = with(scope) {
                Modifier.size(32.dp).constrainAs(topStart) {
                    IconConstraint(topEnd, bottomStart).invoke(this)
                }
            })
        Text(text = widget.title,
            modifier = with(scope) {
                Modifier.constrainAs(topEnd) {
                    TitleConstraint(topStart, infoButton).invoke(this)
                }
            },
            style = androidx.compose.material.MaterialTheme.typography.subtitle1,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2)
        // The subtitle is first resolved through stringResource and then capitalized, and it is
        // kept to one ellipsized line.
        Text(text = widget.subtitle.stringResource()
            .capitalized(), modifier = with(scope) {
            Modifier.constrainAs(bottomStart) {
                SubtitleConstraint(topEnd,
                    infoButton).invoke(this)
            }
        }, fontWeight = FontWeight.Normal, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.subtitle2)
        // The click handler is built from the widget and the fragment, and a new instance is
        // created on every composition.
        IconButton(onClick = IconButtonAction(widget, fragment), modifier = with(scope) {
            Modifier.constrainAs(infoButton) {
                IconButtonConstraint.invoke(this)
            }
        }, content = ComposableSingletonsFavoriteBikeStationWidgetKt.`lambda-1`)
        Text(text = widget.description,
            modifier = with(scope) {
                Modifier.constrainAs(bottomEnd) {
                    DescriptionConstraint(bottomStart, topStart).invoke(this)
                }
            },
            style = androidx.compose.material.MaterialTheme.typography.subtitle1,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 4)
        // The 24 dp vertical padding is part of the row's measured box, so it leaves space between
        // the barrier and the items.
        LazyRow(modifier = with(scope) {
            Modifier
                .padding(
                    horizontal = 0.dp,
                    vertical = 24.dp
                ).constrainAs(recycler) {
                    AnchorConstraint(bottomBarrier, topStart).invoke(this)
                }
        },
            verticalAlignment = Alignment.CenterVertically,
            content = InformationList(informationListDelegate, widget)
        )
        // SideEffect runs after every successful composition of this content, so the handler only
        // sees the scope once the tree has been applied.
        SideEffect(ConstraintLayoutSideEffect(scope, start, end, channel))
    }
}
