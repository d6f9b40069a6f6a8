package com.calberio.authentication

import com.calberio.authentication.ui.common.views.CountryCode
import com.calberio.authentication.ui.common.views.PhoneFormItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The phone field's rules: a national number gets the chosen country's code in place of its
 * leading 0, an international number selects its country, and a number too short is refused.
 */
class PhoneFormItemTest {

    @Test
    fun nationalAndInternationalNumbers() {
        val phone = PhoneFormItem(required = true)
        phone.content.set("0612345678")
        assertEquals("+33612345678", phone.data)
        assertTrue(phone.validate())

        phone.data = "+32471234567"
        assertEquals(CountryCode.BELGIUM, phone.country.get())
        assertEquals("+32471234567", phone.data)

        phone.content.set("0612")
        assertFalse(phone.validate())
    }

    /** A number of a country the picker does not list is kept as typed. */
    @Test
    fun anInternationalNumberOfAnUnlistedCountryIsKept() {
        val phone = PhoneFormItem(required = true)
        phone.content.set("+14155550123")
        assertEquals("+14155550123", phone.data)
        assertTrue(phone.validate())
    }

    /** An optional phone left empty lets the form go on; one given must still be a number. */
    @Test
    fun anOptionalPhoneLeftEmptyPasses() {
        val phone = PhoneFormItem()
        assertTrue(phone.validate())
        phone.content.set("0612")
        assertFalse(phone.validate())
    }
}
