/*
 * Shows a validation-proof screen in Compose, backed by a Koin view model that receives the
 * fragment arguments. When the fragment is created, the refresh-rate resource picks the mode. Any
 * value other than -1 lets connectivity reload the data or fall back to the default proof state,
 * while -1 sets the default state once. The composable renders the screen state, lets the content
 * change window brightness, and keeps the window secure while the view lifecycle is alive.
 */
package com.calberio.android.mticket.qrcode.ui

import android.os.Bundle
import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.calberio.android.mticket.qrcode.R
import com.calberio.android.mticket.qrcode.ui.components.ValidationProofContent
import com.calberio.core.util.NetworkState
import com.calberio.design.compose.ui.ComposeFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ValidationProofFragment : ComposeFragment(
    titleRes = R.string.mticket_qrcode_display_title) {

    companion object {
        const val INTENT_QR_CODE = "INTENT_QR_CODE"
        const val INTENT_START_VALIDATION = "INTENT_START_VALIDATION"
        const val INTENT_END_VALIDATION = "INTENT_END_VALIDATION"
        const val INTENT_PRODUCT_NAME = "INTENT_PRODUCT_NAME"
        const val INTENT_CONTRACT_ID = "INTENT_CONTRACT_ID"
    }

    /**
     * Created lazily on first access, with the arguments Bundle handed to Koin as a parameter.
     */
    private val viewModel: ValidationProofViewModel by viewModel { parametersOf(arguments) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A value of -1 means no refresh, so the connectivity listener is never registered.
        if (resources.getInteger(R.integer.mticket_qrcode_refresh_qrcode_rate) != -1) {
            NetworkState.Listen(requireContext(), lifecycle).networkLiveData.observe(this) { isConnected ->
                if (isConnected) {
                    viewModel.reloadDatas()
                } else {
                    viewModel.setDefaultValidationProofState()
                }
            }
        } else {
            viewModel.setDefaultValidationProofState()
        }
    }

    private fun adjustScreenBrightness(value: Float) {
        // The attributes are read, edited and assigned back, because the window applies changes
        // only when they are reassigned.
        val layout: WindowManager.LayoutParams = requireActivity().window.attributes
        layout.screenBrightness = value
        requireActivity().window.attributes = layout
    }


    @Composable
    override fun SetContent() {
        val screenState by viewModel.screenState.collectAsState()

        // Nothing is drawn until the view model holds a result.
        screenState.result?.let {
            ValidationProofContent(
                screenState.state
            ) { adjustScreenBrightness(it) }
        }

        DisposableEffect(viewLifecycleOwner) {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_CREATE) {
                    activity?.window?.setFlags(
                        WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE
                    )
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                }
            }

            // Adding an observer replays lifecycle events up to the current state, so ON_CREATE
            // arrives at once and FLAG_SECURE is set immediately.
            viewLifecycleOwner.lifecycle.addObserver(observer)

            onDispose {
                // Removing the observer when the effect leaves composition or the owner changes
                // keeps the lifecycle from holding on to it.
                viewLifecycleOwner.lifecycle.removeObserver(observer)
            }
        }
    }
}
