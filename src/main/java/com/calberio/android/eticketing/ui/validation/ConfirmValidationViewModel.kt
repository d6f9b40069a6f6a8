/*
 * Exposes the injected ValidationDelegate's members by delegation. doValidate launches
 * performValidation with fixed arguments in viewModelScope and returns at once.
 */
package com.calberio.android.eticketing.ui.validation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.android.eticketing.domain.validations.ValidationDelegate
import kotlinx.coroutines.launch

class ConfirmValidationViewModel(
    private val validationDelegate: ValidationDelegate
) :
    ViewModel(), ValidationDelegate by validationDelegate {

    fun doValidate() {
        viewModelScope.launch {
            performValidation("", false)
        }
    }
}
