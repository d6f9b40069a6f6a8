/*
 * Splits a phone number into a country and a local number, and offers the combined international
 * form as data. Writes to data or to the bound content are parsed back into country and number.
 * validate judges the combined string with isValidPhone rather than the regex.
 */
package com.calberio.authentication.ui.common.views

import androidx.databinding.Observable
import androidx.databinding.ObservableField
import com.calberio.authentication.common.isValidPhone
import com.calberio.core.R

class PhoneFormItem(
    required : Boolean = false
) : FormItem(
    isRequired = required,
    regex = Regex("^(\\+[0-9]{2}[0-9]{9,10})|([0-9]{10})$"),
    error = R.string.user_phone_validation_phone_error,
    hint = R.string.prompt_mobile
) {

    /**
     * Starts at CountryCode.FRANCE until a set data call recognises another prefix.
     */
    val country: ObservableField<CountryCode> = ObservableField(CountryCode.FRANCE)

    val number: ObservableField<String> = ObservableField("")

    override var data: String = ""
        get() {
            var phone = number.get() ?: ""
            // A number that already starts with "+" is returned as typed. Otherwise a leading 0 is
            // dropped and the country code is put in front, so with a code of "+33", "0612345678"
            // becomes "+33612345678".
            if (phone.isNotEmpty() && !phone.startsWith("+")) {
                phone = if (phone.startsWith("0")) {
                    // Remove the 0 and add the country code
                    country.get()?.code + phone.substring(1)
                } else {
                    // Add the country code
                    country.get()?.code + phone
                }
            }
            return phone
        }
        set(value) {
            field = value
            // Only the first three characters are read as a country code. If fromCode finds none,
            // country stays as it was and number takes the whole value.
            if (value.startsWith("+") && value.length >= 3) {
                val countryCode = CountryCode.fromCode(value.substring(0, 3))
                if (countryCode != null) {
                    country.set(countryCode)
                    number.set(value.substring(3))
                } else {
                    number.set(value)
                }
            } else {
                number.set(value)
            }
        }

    init {
        // Sends every change of the bound content through the data setter. The base class
        // callback, registered earlier, still resets hasError as well.
        content.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                data = content.get() ?:""
            }
        })
    }

    override fun validate(): Boolean {
        // An optional field left empty passes, as FormItem lets an optional field pass.
        if (!isRequired && data.isEmpty()) return true
        val validPhone = isValidPhone(data)
        if (!validPhone) {
            // Sets the phone-specific message for both empty and malformed input.
            hasError.set(error)
        }else{
            hasError.set(com.calberio.authentication.R.string.form_empty_error)
        }
        return validPhone
    }
}
