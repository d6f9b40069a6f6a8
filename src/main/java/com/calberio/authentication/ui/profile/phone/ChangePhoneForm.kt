/*
 * The fields of the phone screen: the number (country and digits, checked by PhoneFormItem's
 * rule) and the 6-digit code received by SMS. At the validation step (set before a code is asked
 * for) the number is checked, and the code too once the user has typed one; toRequest gives what
 * is sent.
 */
package com.calberio.authentication.ui.profile.phone

import com.calberio.authentication.R
import com.calberio.authentication.ui.common.views.FormItem
import com.calberio.authentication.ui.common.views.PhoneFormItem

class ChangePhoneForm {

    /** The number field; setData takes a number as typed or in international form. */
    class PhoneField(val item: PhoneFormItem = PhoneFormItem(required = true)) {
        fun setData(value: String) {
            item.data = value
        }
    }

    data class Request(val phone: String, val code: String)

    val phone = PhoneField()
    val code = FormItem(regex = Regex("^[0-9]{6}$"), error = R.string.auth_validation_code_error, hint = R.string.auth_validation_code_hint)

    var step: ChangePhoneStep = ChangePhoneStep.PHONE
        private set

    fun setStep(step: ChangePhoneStep) {
        this.step = step
    }

    fun validate(): Boolean = when (step) {
        ChangePhoneStep.PHONE -> phone.item.validate()
        ChangePhoneStep.VALIDATE -> phone.item.validate() && (code.data.isEmpty() || code.validate())
    }

    fun toRequest() = Request(phone = phone.item.data, code = code.data)
}
