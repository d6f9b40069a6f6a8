/*
 * Draws one wallet contract as a tappable ticket card: an image, a bold name, an optional
 * remaining-ticket count and an optional caption. A null contract means "still loading": the card
 * and name show fading placeholders, and the card is disabled. For a loaded contract,
 * ContractOverlay picks a cover by its subtype. Consumed contracts get a translucent veil, and
 * ongoing or locked ones get a lock icon with a message. Every layer uses
 * contractCardRoundedShape, so their corners line up. The preview renders only the loading state.
 */
package com.calberio.android.eticketing.components

import android.content.res.Resources
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Scale
import coil.size.Size
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.material.fade
import com.google.accompanist.placeholder.material.placeholder
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.contract.WalletContractItem
import com.calberio.design.compose.ui.InstantTheme
import java.util.Date
import kotlinx.coroutines.launch

/**
 * Called with null until data arrives, then with the contract; onClick receives only a non-null
 * contract.
 */
@Composable
fun ContractCard(
    contract: WalletContractItem?,
    resources: Resources,
    modifier: Modifier = Modifier,
    onClick: (WalletContractItem) -> Unit
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp, vertical = 0.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Caps the card at the ticket image dimensions but lets it shrink to fit. The fade
        // placeholder covers it only while contract is null.
        val imageModifier = Modifier
            .heightIn(0.dp, dimensionResource(R.dimen.ticket_image_height))
            .widthIn(0.dp, dimensionResource(R.dimen.ticket_image_width))
            .fillMaxSize()
            .placeholder(visible = contract == null, highlight = PlaceholderHighlight.fade())
        val shape = contractCardRoundedShape()
        // A missing contract counts as disabled, so the loading card cannot be tapped.
        val enabled = contract?.enabled ?: false

        Card(
            modifier = imageModifier,
            shape = shape,
            elevation = 8.dp,
            onClick = { contract?.let(onClick) },
            enabled = enabled
        ) {
            // When contract is null the card stays empty, and only the placeholder highlight is
            // drawn.
            if (contract != null) {
                Box {
                    // The default e-ticket drawable replaces the image both when imgUrl is null
                    // (fallback) and when loading fails (error). Size.ORIGINAL loads at full
                    // resolution, and the Image below crops it to fill.
                    val painter = rememberAsyncImagePainter(
                        ImageRequest.Builder(LocalContext.current)
                            .data(contract.imgUrl)
                            .fallback(R.drawable.e_ticket_default)
                            .error(R.drawable.e_ticket_default)
                            .scale(Scale.FIT)
                            .size(Size.ORIGINAL)
                            .build()
                    )

                    // The 2dp padding and clip with the same rounded shape keep the picture inset
                    // inside the card's elevated edge.
                    Image(
                        painter = painter,
                        contentScale = ContentScale.Crop,
                        contentDescription = null,
                        modifier = Modifier
                            .matchParentSize()
                            .padding(2.dp)
                            .clip(contractCardRoundedShape())
                    )

                    // Declared after the Image inside the Box, so the overlay is drawn on top of
                    // it at the same size.
                    ContractOverlay(contract, resources, Modifier.matchParentSize())
                }
            }
        }

        Text(
            text = contract?.name ?: "",
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 0.dp)
                .defaultMinSize(minWidth = 200.dp, minHeight = 24.dp)
                .placeholder(visible = contract == null, highlight = PlaceholderHighlight.fade()),
            style = MaterialTheme.typography.body1,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )

        // takeIf drops zero and negative counts. With 3 tickets the plural is chosen and formatted
        // with 3; with 0 or null nothing is shown.
        if (contract?.remainingTickets?.takeIf { it > 0 } != null) {
            Text(
                text = resources.getQuantityString(
                    R.plurals.mTicket_available_tickets_cell_availablevalue,
                    contract.remainingTickets,
                    contract.remainingTickets
                ),
                modifier = Modifier.padding(horizontal = 16.dp),
                style = MaterialTheme.typography.caption
            )
        }

        // The caption line exists only when the contract supplies one.
        contract?.caption?.let {
            Text(
                text = it,
                modifier = Modifier.padding(horizontal = 16.dp),
                style = MaterialTheme.typography.caption
            )
        }
    }
}

@Composable
private fun ContractOverlay(
    contract: WalletContractItem,
    resources: Resources,
    modifier: Modifier = Modifier
) {
    // Any subtype other than the three handled here gets no overlay, so its image stays fully
    // visible.
    when (contract) {
        is WalletContractItem.ConsumedContract -> {
            ConsumedOverlay(modifier)
        }

        is WalletContractItem.OngoingContract -> {
            OngoingOverlay(contract.validationQuantity, resources, modifier)
        }

        is WalletContractItem.LockedContract -> {
            LockedBySupportOverlay(contract.endDate, resources, modifier)
        }

        else -> Unit
    }
}

@Composable
private fun ConsumedOverlay(modifier: Modifier = Modifier) {
    // The empty surface at 60% surface alpha just dims the image to mark it used up.
    Surface(
        modifier = modifier.padding(2.dp),
        shape = contractCardRoundedShape(),
        color = MaterialTheme.colors.surface.copy(alpha = 0.6f)
    ) {
    }
}

@Composable
private fun OngoingOverlay(quantity: Int, resources: Resources, modifier: Modifier = Modifier) {
    // quantity is passed twice: once to select the plural form and once as the format argument in
    // the text.
    DefaultLockedOverlay(
        text = resources.getQuantityString(
            R.plurals.mTicket_available_tickets_cell_locked_messagevalue,
            quantity,
            quantity
        ),
        modifier = modifier
    )
}

@Composable
private fun LockedBySupportOverlay(endDate: Date, resources: Resources, modifier: Modifier = Modifier) {
    val coroutineScope = rememberCoroutineScope()
    // Starts as an empty string, so the message first renders without a time until
    // updateRemainingTime calls the setter.
    val (remainingTime, setRemainingTime) = remember { mutableStateOf("") }

    // Keyed on endDate, so the effect restarts when a different end date arrives. The setter is
    // handed to updateRemainingTime so that it can change the displayed text.
    LaunchedEffect(endDate) {
        updateRemainingTime(endDate, resources, setRemainingTime)
    }

    DefaultLockedOverlay(
        text = stringResource(R.string.mticket_not_on_this_support, remainingTime),
        modifier = modifier
    )
}

@Composable
private fun DefaultLockedOverlay(text: String, modifier: Modifier = Modifier) {
    // A dark 80% onSurface backdrop with surface-coloured text keeps the message readable over any
    // ticket image.
    Surface(
        modifier = modifier.padding(2.dp),
        shape = contractCardRoundedShape(),
        color = MaterialTheme.colors.onSurface.copy(alpha = 0.8f)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painterResource(id = R.drawable.ic_locked),
                contentDescription = null,
                modifier = Modifier.size(30.dp)
            )
            Text(
                text = text,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body2,
                color = MaterialTheme.colors.surface
            )
        }
    }
}

/**
 * Shared by the card, image clip and overlays, so all corners use the same radius dimension.
 */
@Composable
private fun contractCardRoundedShape() = RoundedCornerShape(dimensionResource(R.dimen.ticket_image_corner_radius))

@PreviewLightDark
@Composable
fun ContractCardPreview() {
    InstantTheme {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(color = Color(0xFF2196F3)),
            verticalArrangement = Arrangement.Center
        ) {
            // Passing null previews the loading placeholder layout on a blue background.
            ContractCard(null, LocalContext.current.resources, onClick = {})
        }
    }
}
