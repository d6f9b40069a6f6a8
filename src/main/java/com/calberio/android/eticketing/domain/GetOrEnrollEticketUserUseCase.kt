/*
 * Gets the signed-in account as the ticketing service knows it: reads the app's user, then asks
 * the service whether it knows that account. NotLoggedException when no account is signed in; a
 * failure of the service (or an account it does not know) is the answer's error.
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.data.EticketUser
import com.calberio.android.eticketing.data.NotLoggedException
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.authentication.domain.profile.GetUserUseCase
import com.calberio.core.utilities.result.Result

class GetOrEnrollEticketUserUseCase(
    private val repository: TicketRepository,
    private val getUserUseCase: GetUserUseCase,
) {
    suspend operator fun invoke(): Result<EticketUser> {
        if (!repository.isUserConnected()) return Result.Error(NotLoggedException())
        val user = when (val answer = getUserUseCase()) {
            is Result.Success -> answer.data
            is Result.Error -> return Result.Error(NotLoggedException(answer.exception.message))
        }
        return repository.getOrEnrollUser(user)
    }
}
