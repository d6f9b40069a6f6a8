/*
 * One way a contract may be validated, with its label, whether it is the default and its method.
 */
package com.calberio.android.eticketing.data

data class ContractValidationOption(
    val code: String,
    val label: String,
    val default: Boolean,
    val validationMethod: ValidationType?,
)
