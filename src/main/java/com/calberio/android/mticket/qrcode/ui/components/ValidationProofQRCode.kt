/*
 * Renders a QR code bitmap sized from a screen-width percentage resource, with a caption below
 * showing either the next refresh time or an offline notice, and reports screen resume and pause
 * to the caller. The composable works out the pixel size first, then registers a lifecycle
 * observer tied to the current owner, and then draws the bitmap inside an animated transition
 * keyed on the code string. Two previews show the offline and refresh-date variants.
 */
package com.calberio.android.mticket.qrcode.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.calberio.android.mticket.qrcode.R
import com.calberio.design.compose.ui.PreviewInstantTheme
import com.`is`.android.sharedextensions.timeHourMinutes
import java.util.Date
import net.glxn.qrgen.android.QRCode

/**
 * A View that displays a QR Code image.
 *
 * @property modifier Modifier to be applied to the QR Code view.
 * @property qrcode The string to display as a QR code.
 * @property date If non-null, display the string saying that the qrcode will be refreshed at [date].
 * @property offlineCode If not -1, display an offline mode info.
 * @property onLifecycleChanged Callback that is notified when the lifecycle of the screen changes.
 *
 */
@Composable
fun ValidationProofQRCode(
    qrcode: String,
    date: Date?,
    offlineCode: Int,
    modifier: Modifier = Modifier,
    onLifecycleChanged: (Float) -> Unit = { },
) {
    // A blank string draws nothing and registers no lifecycle observer, so onLifecycleChanged is
    // never called in that case.
    if (qrcode.isBlank()) return

    val sizePercent = integerResource(R.integer.mticket_qrcode_qrcode_size_percent)
    val screenWidth = LocalConfiguration.current.screenWidthDp
    // A resource value of -1 means a fixed 150 dp; any other value is a percentage of screen
    // width, so 60 on a 400 dp screen gives 240 dp. The remembered value is keyed only on
    // sizePercent.
    val qrSizeDp = remember(sizePercent) { if (sizePercent == -1) 150.dp else screenWidth.dp * (sizePercent.toFloat() / 100) }
    // The QR library draws a bitmap with exact pixel dimensions, so the size is converted to
    // pixels; for example, 240 dp at density 2.0 gives 480 px.
    val qrSizePx = with(LocalDensity.current) { qrSizeDp.toPx().toInt() }

    val lifecycleOwner by rememberUpdatedState(newValue = LocalLifecycleOwner.current)
    // The effect is keyed on the owner, so when the owner changes, the old observer is removed and
    // a new one is added to the new lifecycle.
    DisposableEffect(lifecycleOwner) {
        val lifecycle = lifecycleOwner.lifecycle
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Resume reports 1f and pause reports -1f; all other lifecycle events report
                // nothing.
                onLifecycleChanged(1f)
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                onLifecycleChanged(-1f)
            }
        }
        lifecycle.addObserver(observer)
        // Removing the observer on dispose means the lifecycle no longer calls back into this
        // composable after it leaves composition.
        onDispose { lifecycle.removeObserver(observer) }
    }

    Column(modifier = modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        AnimatedContent(targetState = qrcode) { targetQrcode ->
            // Builds a square bitmap with qrSizePx on each side from the current code string.
            val qrBitmap = QRCode.from(targetQrcode).withSize(qrSizePx, qrSizePx).bitmap()

            Image(
                bitmap = qrBitmap.asImageBitmap(),
                contentDescription = stringResource(com.calberio.android.eticketing.R.string.mticket_validate_qrcode)
            )
        }

        when {
            // The date takes precedence: when both a date and an offline code are given, only the
            // refresh time shows. When the date is null and offlineCode is -1, no caption appears.
            date != null -> {
                // The refresh date is shown as hours and minutes through timeHourMinutes, inserted
                // into the string resource.
                val t = stringResource(id = R.string.mticket_qrcode_refresh_date, date.timeHourMinutes())
                Text(text = t, fontStyle = FontStyle.Italic, fontWeight = FontWeight.Thin, style = MaterialTheme.typography.caption)
            }
            offlineCode != -1 -> {
                Text(
                    text = stringResource(id = R.string.mticket_qrcode_offline_code),
                    style = MaterialTheme.typography.caption
                )
            }
        }
    }
}

@Preview
@Composable
private fun ValidationProofQRCodeOfflinePreview() {
    PreviewInstantTheme {
        // An offlineCode of 1 with a null date shows the offline caption.
        ValidationProofQRCode(
            qrcode = "https://qrcode.example",
            date = null,
            offlineCode = 1
        )
    }
}

@Preview
@Composable
private fun ValidationProofQRCodePreview() {
    PreviewInstantTheme {
        // The current date with an offlineCode of -1 shows the refresh-time caption.
        ValidationProofQRCode(
            qrcode = "https://qrcode.example",
            date = Date(),
            offlineCode = -1
        )
    }
}
