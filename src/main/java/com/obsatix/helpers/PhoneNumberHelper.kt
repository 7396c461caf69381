/*
 * Formats and parses phone number strings with libphonenumber. The default locale's country serves
 * as the region for numbers written without an international prefix.
 */
package com.obsatix.helpers

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import java.util.Locale

object PhoneNumberHelper {

    private var phoneNumberUtil = PhoneNumberUtil.getInstance()

    private val countryCode: String
        get() {
            val locale = Locale.getDefault()
            // Read on every access, so a locale change applies to the next call.
            return locale.country
        }

    fun format(phoneNumber: String): String {
        var result = phoneNumber
        try {
            val number = phoneNumberUtil.parseAndKeepRawInput(phoneNumber, countryCode)
            // Keeping the raw input lets the formatter keep the user's own grouping where it can.
            result = phoneNumberUtil.formatInOriginalFormat(number, countryCode)
        } catch (e: NumberParseException) {
            // Unparseable input is returned unchanged
        }
        return result
    }

    /**
     * A NumberParseException from parse reaches the caller; only a NumberFormatException yields
     * null.
     */
    @Throws(NumberParseException::class)
    fun parse(phoneNumber: String): Phonenumber.PhoneNumber? {
        return try {
            phoneNumberUtil.parse(phoneNumber, countryCode)
        } catch (e: NumberFormatException) {
            null
        }
    }
}
