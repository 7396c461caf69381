package com.obsatix.data

import com.obsatix.AppTest
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The delegates that read and write the members' data on a ParseObject. */
class FieldsTest : AppTest() {

    @Test fun enumFieldsStoreTheValueAndReadAnUnknownOneAsNull() {
        val user = KUser()
        // put writes the raw value around the delegate, like data saved with a value the enum
        // lacks.
        user.put("gender", "other")
        assertNull(user.gender) // not the MALE default, which is only for a failed read
    }

    @Test fun anEmailOrPhoneIsActiveWhileItHasAValue() {
        val email = KEmail()
        assertFalse(email.active)
        email.email = "ann@example.com"
        assertTrue(email.active)
        // An empty string counts as no value.
        email.email = ""
        assertFalse(email.active)
        val phone = KPhone()
        phone.phoneNumber = "555 1234"
        assertTrue(phone.active)
        phone.phoneNumber = null
        assertFalse(phone.active)
        // Setting null removes the key rather than storing a null.
        assertFalse(phone.has("phoneNumber"))
    }
}
