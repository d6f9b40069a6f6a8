/*
 * Koin wiring for the QR-code mticket feature. It appends one module to the shared eTicketing
 * modules. That module binds the generic proof-view use-case interfaces to QR-code implementations
 * and builds the refresh use case and the validation-proof view model from the ticket repository
 * and from resource values.
 */
package com.calberio.android.mticket.qrcode.koin

import androidx.lifecycle.SavedStateHandle
import com.calberio.android.eticketing.domain.GetOngoingContractProofViewUseCase
import com.calberio.android.eticketing.domain.GetValidationProofViewUseCase
import com.calberio.android.eticketing.koin.eTicketingKoinModules
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.android.mticket.qrcode.R
import com.calberio.android.mticket.qrcode.domain.GetQrCodeOngoingContractProofViewUseCase
import com.calberio.android.mticket.qrcode.domain.GetQrCodeValidationProofViewUseCase
import com.calberio.android.mticket.qrcode.domain.RefreshQrCodeUseCase
import com.calberio.android.mticket.qrcode.ui.ValidationProofViewModel
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

val qrCodeModule: List<Module> = eTicketingKoinModules() + module {
    factory<GetOngoingContractProofViewUseCase> {
        // The transfer-filter flag comes from a boolean resource that is read again on each
        // factory call, so a resource overlay decides it with no code change.
        GetQrCodeOngoingContractProofViewUseCase(get<TicketRepository>(), androidContext().resources.getBoolean(R.bool.mticket_qrcode_filter_transfer))
    }
    factory<GetValidationProofViewUseCase> {
        GetQrCodeValidationProofViewUseCase()
    }
    factory<RefreshQrCodeUseCase> {
        RefreshQrCodeUseCase(get<TicketRepository>())
    }
    factory<ValidationProofViewModel> {
        // This refresh-rate integer resource is the same one the fragment checks against -1 before
        // it sets up network-driven reloads.
        ValidationProofViewModel (get<SavedStateHandle>(),
            androidContext().resources.getInteger(R.integer.mticket_qrcode_refresh_qrcode_rate),
            get<RefreshQrCodeUseCase>(),
            get<CoroutinesDispatcherProvider>())
}
}
