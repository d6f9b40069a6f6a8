/*
 * Checks a code typed to unlock, lock or return a shared vehicle: four to eight digits.
 */
package com.`is`.android.views.serveractionviews.commercialbranditemdetail

import com.calberio.core.feature.maas.CodeValidationInterface

class CodeValidationImpl : CodeValidationInterface {
    override fun isValid(code: String?): Boolean =
        code != null && code.length in 4..8 && code.all { it.isDigit() }
}
