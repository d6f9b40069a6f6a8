/*
 * Registers the Koin bindings for Torrolix tickets: one shared DisplayOngoingTicket and two use
 * cases built per injection from the TicketRepository. The validation-proof use case also gets a
 * control key from Secrets, or null when none can be read.
 */
package com.calberio.mticket.torrolix.koin

import com.calberio.android.eticketing.domain.GetOngoingContractProofViewUseCase
import com.calberio.android.eticketing.domain.GetValidationProofViewUseCase
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.core.util.getStringByEnv
import com.calberio.mticket.torrolix.DisplayOngoingTicket
import com.calberio.mticket.torrolix.DisplayOngoingTicketTorrolix
import com.calberio.mticket.torrolix.GetTorrolixOngoingTicketView
import com.calberio.mticket.torrolix.GetTorrolixValidationProofViewUseCase
import com.calberio.repository.core.Secrets
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import timber.log.Timber

val torrolixModule = module {

	// single shares one instance, while the factories below rebuild their use case, and re-read
	// the key, at each injection.
	single<DisplayOngoingTicket> { DisplayOngoingTicketTorrolix() }
	 
	factory<GetOngoingContractProofViewUseCase> {
		GetTorrolixOngoingTicketView(get<TicketRepository>(), androidContext())
	}

	factory<GetValidationProofViewUseCase> {
		val repository = get<TicketRepository>()
		// A failure while reading the candidates is logged and yields null, and an empty key also
		// becomes null.
		val controlNetworkKey = runCatching {
			androidContext().getStringByEnv(
				Secrets().getSdkTorrolixKeyControlDev(Secrets().javaClass.`package`!!.name),
				Secrets().getSdkTorrolixKeyControlQa(Secrets().javaClass.`package`!!.name),
				Secrets().getSdkTorrolixKeyControlPreprod(Secrets().javaClass.`package`!!.name),
				Secrets().getSdkTorrolixKeyControl(Secrets().javaClass.`package`!!.name)
			)?.takeIf { key -> key.isNotEmpty() }
		}.onFailure { error ->
			Timber.e(error, "Failed to get control network key, missing SdkTorrolixKeyControl credentials properties")
		}.getOrNull()
		GetTorrolixValidationProofViewUseCase(repository, controlNetworkKey)
	}
	
}
