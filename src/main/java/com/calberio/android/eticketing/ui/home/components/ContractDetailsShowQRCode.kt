/*
 * Shows a contract's QR code for validation and ties window security and screen brightness to the
 * host lifecycle. `ContractDetailsShowQRCode` registers a lifecycle observer that sets
 * `FLAG_SECURE` on create and clears it on destroy. It asks the caller to raise brightness on
 * resume and reset it on pause. It then delegates drawing to `ContractQRCode`, which stacks a
 * warning card, the generated QR bitmap and three lines of instructions. The preview builds a
 * payload from fixed test references.
 */
package com.calberio.android.eticketing.ui.home.components

import android.app.Activity
import android.view.WindowManager

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.calberio.android.eticketing.R
import com.calberio.design.compose.ui.PreviewInstantTheme

import net.glxn.qrgen.android.QRCode

@Composable
fun ContractDetailsShowQRCode(
    qrcode: String,
    size: Int,
    onAdjustScreenBrightness: (Float) -> Unit
) {

    // Holding the latest owner lets the effect below restart when the screen is hosted by a
    // different lifecycle owner.
    val lifecycleOwner by rememberUpdatedState(LocalLifecycleOwner.current)
    // The safe cast yields null when the context is not an `Activity`, for example a wrapped
    // context. The window flag calls then do nothing, while the brightness callbacks still run.
    val activity = LocalContext.current as? Activity

    // Keyed on the owner, so a new owner removes the old observer and registers a fresh one.
    DisposableEffect(lifecycleOwner) {
        val lifecycle = lifecycleOwner.lifecycle
        // Secure the window while the QR code is shown and boost brightness while resumed
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
                // Adding an observer replays the events up to the current state, so a screen that
                // is already resumed still receives ON_CREATE and ON_RESUME at once. The callback
                // gets 1f here and -1f on pause.
                Lifecycle.Event.ON_RESUME -> onAdjustScreenBrightness(1f)
                Lifecycle.Event.ON_PAUSE -> onAdjustScreenBrightness(-1f)
                Lifecycle.Event.ON_DESTROY -> activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                else -> Unit
            }
        }
        lifecycle.addObserver(observer)
        // On dispose the observer is removed, the secure flag is cleared and brightness is reset,
        // once this composable leaves composition.
        onDispose {
            lifecycle.removeObserver(observer)
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            onAdjustScreenBrightness(-1f)
        }
    }

    ContractQRCode(qrcode, size)

}

@Composable
private fun ContractQRCode(qrcode: String, size: Int) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Card(
            shape = MaterialTheme.shapes.large,
            elevation = 0.dp,
            backgroundColor = MaterialTheme.colors.error.copy(alpha = 0.1f)
        ) {
            // The warning sits on a card tinted with the theme's error color at 10% opacity.
            QRCodeProvider.getWarningQrcodeImage()
        }
        // The bitmap is `size` × `size` pixels, for example 300×300 in the preview, and is
        // generated again on every recomposition. The `Image` then scales it to the full width.
        val image = QRCode.from(qrcode).withSize(size, size).bitmap()
        Image(
            bitmap = image.asImageBitmap(),
            contentDescription = stringResource(R.string.mticket_validate_qrcode),
            modifier = Modifier.fillMaxWidth()
        )
        Text(
            text = stringResource(R.string.mticket_validation_show_qrcode_title),
            style = MaterialTheme.typography.subtitle1,
            fontWeight = FontWeight.Bold,
        )
        Text(
            text = stringResource(R.string.mticket_validation_show_qrcode_description),
            fontSize = MaterialTheme.typography.subtitle1.fontSize,
        )
        // This spacer adds to the column's 8dp spacing, so the helper text sits 16dp below the
        // description.
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(R.string.mticket_validation_show_qrcode_helper),
            fontSize = MaterialTheme.typography.subtitle2.fontSize,
            fontWeight = FontWeight.Light,
        )
    }
}

@Composable
@Preview(showBackground = true)
private fun ContractDetailsShowQRCodePreview() {
    PreviewInstantTheme {
        val subscriptionReference = "test_subscription_reference"
        val userReference = "test_user_reference"
        val contractId = "test_contract_id"
        val inspectorSalt = "test_inspector_salt"
        // The preview skips the lifecycle wrapper and renders `ContractQRCode` directly at 300
        // pixels.
        val qrcode = QRCodeGenerator.refreshQRCode(subscriptionReference, userReference, contractId, inspectorSalt)
        ContractQRCode(qrcode, 300)
    }

}
