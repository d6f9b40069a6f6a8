/*
 * Loads the catalog configuration when created and turns it into the state that the fragment's
 * WebView reads. That state holds the start and end URLs plus request headers, or an error whose
 * retry runs the load again. A stored preference can replace everything before the path in both
 * URLs. setLoading is the only other writer, and the fragment's web clients call it.
 */
package com.calberio.android.eticketing.ui.buys.webview

import android.content.SharedPreferences
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.catalog.BuyTicketWebviewState
import com.calberio.android.eticketing.domain.GetCatalogConfigurationUseCase
import com.calberio.android.eticketing.ui.common.EticketMessage
import com.calberio.core.utilities.result.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BuyTicketsWebviewViewModel(
    private val catalogConfig: GetCatalogConfigurationUseCase,
    private val sharedPreferences: SharedPreferences
) : ViewModel() {
    /**
     * The state is written only here and exposed read-only through state.
     */
    private val _state = MutableStateFlow(BuyTicketWebviewState())
    val state: StateFlow<BuyTicketWebviewState>
        get() = _state

    init {
        fetchConfig()
    }

    private fun fetchConfig() {
        viewModelScope.launch(Dispatchers.IO) {
            // Every fetch, retries included, replaces the whole state, clearing any earlier error
            // and URLs.
            _state.value = BuyTicketWebviewState(loading = true)
            when (val result = catalogConfig()) {
                is Result.Error -> {
                    // The retry runs fetchConfig again, which passes through this same path.
                    _state.value = BuyTicketWebviewState(
                        error = EticketMessage(
                            icon = R.drawable.mticket_ic_warning,
                            headerRes = R.string.mticket_service_not_available,
                            message = R.string.mticket_service_not_available_description,
                            retryAction = { fetchConfig() }
                        )
                    )
                }
                is Result.Success -> {
                    val config = result.data
                    // A header is added only when its field is present, while FromApp is always
                    // "true"; for example, no token and profileId 7 give ProfileId "7" and FromApp
                    // "true".
                    val headers: HashMap<String, String> = HashMap()
                    config.userToken?.let { headers["Authorization"] = it }
                    config.profileId?.let { headers["ProfileId"] = it.toString() }
                    headers["FromApp"] = true.toString()
                    config.userRefreshTokenToken?.let { headers["RefreshToken"] = it }
                    config.tokenExpiresAt?.let { headers["ExpiresAt"] = it.toString() }
                    // The value is null when the override preference is unset, which keeps the
                    // configured URLs unchanged.
                    val baseUrl = sharedPreferences.getString(
                        "PREF_ETICKET_CATALOG_URL_OVERRIDE",
                        null
                    )

                    _state.value = BuyTicketWebviewState(
                        startUrl = if (baseUrl != null) {
                            // Only the path of the configured URL is kept: base B and a URL with
                            // path /shop/buy give B/shop/buy, dropping the query and fragment.
                            baseUrl + Uri.parse(config.startUrl).path
                        } else {
                            config.startUrl
                        },
                        endUrl = if (baseUrl != null) {
                            // The end URL is rewritten the same way, so the fragment's exact
                            // comparison still matches pages served from the override base.
                            baseUrl + Uri.parse(config.endUrl).path
                        } else {
                            config.endUrl
                        },
                        httpHeaders = headers
                    )
                }
            }
        }
    }

    fun setLoading(loading: Boolean) {
        // The early return skips the copy when the flag already holds this value, so repeated
        // progress calls do nothing.
        if (state.value.loading == loading) return
        // update copies the current state, keeping the URLs, headers and error while changing only
        // the flag.
        _state.update { it.copy(loading = loading) }
    }
}
