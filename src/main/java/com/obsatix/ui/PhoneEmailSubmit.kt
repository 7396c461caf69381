/*
 * Turns a number typed in an EditText into a KPhone tagged with the fragment's phone type and the
 * given number type, then adds it to the phones list.
 */
package com.obsatix.ui

import android.widget.EditText

import com.obsatix.data.KPhone
import com.obsatix.data.NumberType
import com.obsatix.ui.EmailSignupActivity.PhoneEmailFragment
import com.obsatix.utils.text

internal class PhoneEmailSubmit(
            val fragment: PhoneEmailFragment,
            val phones: ArrayList<KPhone>)
        : (EditText, NumberType) -> Unit {

    /**
     * The lookup searches the activity user's phones, not the phones argument.
     */
    override fun invoke(p1: EditText, p2: NumberType) {
        ((fragment.activity as EmailSignupActivity).user.phones
                ?.filter {
                    // A match needs both phoneType equal to fragment.type and numberType equal to
                    // p2; a null user list or no match yields a new KPhone.
                    it.phoneType == fragment.type &&
                            it.numberType == p2
                }
                ?.firstOrNull() ?: KPhone()).apply {
            phoneNumber = p1.text()
            phoneType = fragment.type
            numberType = p2
            // The phone is appended on every call, whether found or new.
            phones.add(this)
        }
    }
}
