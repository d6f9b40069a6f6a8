/*
 * Renders journey information as a vertical list: an optional bold title, then each item below its
 * own divider. Each item is an expandable row with an optional icon and an optional HTML
 * description that can contain clickable links. JourneyInformationLayout builds the outer column
 * and passes the padding down. JourneyInformationItemLayout draws one item and uses the two enum
 * extension functions to turn the item's type and description into drawable and string resource
 * ids.
 */
package com.calberio.design.compose.route

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.calberio.core.R
import com.calberio.design.compose.common.ClickableHtmlText
import com.calberio.design.compose.common.ExpandableLayout
import com.calberio.design.compose.ui.PreviewInstantTheme
import com.calberio.design.compose.util.AnnotatedStringStyles
import com.calberio.design.compose.util.spacings
import com.calberio.feature.interop.route.JourneyInformation
import com.calberio.feature.interop.route.JourneyInformation.InformationItem
import com.calberio.feature.interop.route.JourneyInformation.InformationItemDescription
import com.calberio.feature.interop.route.JourneyInformation.InformationItemType

@Composable
fun JourneyInformationLayout(
    journeyInformation: JourneyInformation,
    horizontalPadding: Dp,
    modifier: Modifier = Modifier,
) {
    // The spring-driven animateContentSize sits on the outer column, so expanding or collapsing
    // any item animates the height of the whole list.
    Column(
        modifier = modifier.animateContentSize(spring()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // When the title is null, the column starts directly with the first item's divider.
        journeyInformation.title?.let {
            Text(
                text = it,
                modifier = Modifier
                    .padding(horizontal = horizontalPadding)
                    .padding(bottom = MaterialTheme.spacings.medium),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.body2
            )
        }
        // The divider is drawn before each item, so the first item has a divider above it and the
        // last has none below. An empty items list shows only the title.
        journeyInformation.items.forEach { item ->
            Divider()
            // itemModifier is applied only to the expandable header, while the item's own modifier
            // parameter stays at its default on the outer column.
            JourneyInformationItemLayout(
                item,
                horizontalPadding,
                itemModifier = Modifier.padding(vertical = MaterialTheme.spacings.small)
            )
        }
    }
}

@Composable
fun JourneyInformationItemLayout(
    item: InformationItem,
    horizontalPadding: Dp,
    modifier: Modifier = Modifier,
    itemModifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Keyed on the type, so the icon lookup reruns only when the type changes. A null type
        // gives a null icon.
        val itemIcon = remember(item.type) {
            item.type?.getIconRes()
        }

        ExpandableLayout(
            headerText = item.title,
            modifier = itemModifier.padding(horizontal = horizontalPadding),
            iconRes = itemIcon,
        ) {
            // A null description gives a null resource id, so the expanded body shows nothing.
            val descriptionResource = remember(item.description) {
                item.description?.let { descriptionEnum ->
                    descriptionEnum.getDescriptionRes()
                }
            }
            // This text is attached to the link span style as its content description, so link
            // text carries it for accessibility.
            val contentDescription = stringResource(id = R.string.link_text_view_role_description)

            descriptionResource?.let {
                val descriptionText = stringResource(id = it)
                val spanStyle = AnnotatedStringStyles.linkSpanStyle(
                    color = MaterialTheme.colors.primary,
                    textDecoration = TextDecoration.Underline,
                    contentDescription = contentDescription
                )

                // The resolved string is parsed as HTML, and its links get the underlined
                // primary-color span style.
                ClickableHtmlText(
                    text = descriptionText,
                    modifier = Modifier
                        .padding(horizontal = horizontalPadding)
                        .padding(bottom = MaterialTheme.spacings.small),
                    linkStyle = spanStyle
                )
            }
        }
    }
}

/**
 * The when has no else branch, so adding an InformationItemType constant fails compilation here
 * until it is mapped.
 */
fun InformationItemType.getIconRes(): Int {
    return when (this) {
        InformationItemType.INFO -> R.drawable.ic_info_outline_black_24dp
    }
}

/**
 * Exhaustive over the enum like getIconRes, so every description constant must map to a string
 * resource.
 */
fun InformationItemDescription.getDescriptionRes(): Int =
    when (this) {
        InformationItemDescription.SECURE_BIKE_PARKING -> R.string.path_information_secure_bike_parking
        InformationItemDescription.BIKE_IN_TRAIN -> R.string.path_information_bike_in_train
        InformationItemDescription.WHAT_IS_PARIS2024 -> R.string.path_information_paris_2024
    }

@InstantDevicePreview
@Composable
private fun JourneyInformationPreview() {
    PreviewInstantTheme {
        Column(modifier = Modifier.padding(8.dp)) {
            // The sample's second item has a null description, which exercises the empty expanded
            // body. Zero horizontal padding leaves text flush with the preview's padding.
            JourneyInformationLayout(
                JourneyInformation(
                    "Titre ğŸ“",
                    listOf(
                        InformationItem(
                            InformationItemType.INFO,
                            "Item 1",
                            InformationItemDescription.SECURE_BIKE_PARKING
                        ),
                        InformationItem(
                            InformationItemType.INFO,
                            "Item 2",
                            null
                        ),
                    )

                ), 0.dp
            )
        }
    }
}
