/*
 * Multi-preview annotations of the route header components: the common light/dark pair with a
 * large font scale, and a phone-sized device frame. They only drive the IDE's preview pane.
 */
package com.calberio.design.compose.route

import android.content.res.Configuration
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview

@Preview(name = "Light", uiMode = Configuration.UI_MODE_NIGHT_NO, showBackground = true)
@Preview(name = "Dark", uiMode = Configuration.UI_MODE_NIGHT_YES, showBackground = true)
@Preview(name = "Large font", fontScale = 1.5f, showBackground = true)
annotation class CommonPreviews

@Preview(name = "Phone", device = Devices.PIXEL_4, showSystemUi = true)
annotation class InstantDevicePreview
