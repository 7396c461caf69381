package com.obsatix.data

import com.obsatix.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The delegates that read and write the members' data on a ParseObject. */
class FieldsTest : AppTest() {

    @Test fun enumFieldsStoreTheValueAndReadAnUnknownOneAsNull() {
        val phone = KPhone()
        phone.phoneType = Type.WORK
        phone.numberType = NumberType.MOBILE
        assertEquals("Work", phone.getString("phoneType"))
        assertEquals(Type.WORK, phone.phoneType)
        assertEquals(NumberType.MOBILE, phone.numberType)

        phone.put("phoneType", "Fax")
        assertNull(phone.phoneType)
        phone.phoneType = null
        assertFalse(phone.has("phoneType"))

        val user = KUser()
        user.put("gender", "other")
        assertNull(user.gender) // not the MALE default, which is only for a failed read
        user.gender = Gender.FEMALE
        assertEquals("female", user.getString("gender"))
        val request = FriendRequest()
        request.status = Status.PENDING
        assertEquals("pending", request.getString("status"))
    }

    @Test fun listFieldsReadMissingAsNullAndWriteNullAsRemoval() {
        val user = KUser()
        assertNull(user.phones)
        val phone = KPhone()
        user.phones = listOf(phone)
        assertEquals(listOf(phone), user.phones)
        user.phones = null
        assertFalse(user.has("phoneList"))
        assertNull(user.phones)

        val friendship = Friendship()
        friendship.emails = listOf(KEmail())
        assertEquals(1, friendship.emails!!.size)
        friendship.emails = null
        assertNull(friendship.emails)
    }

    @Test fun anEmailOrPhoneIsActiveWhileItHasAValue() {
        val email = KEmail()
        assertFalse(email.active)
        email.email = "ann@example.com"
        assertTrue(email.active)
        email.email = ""
        assertFalse(email.active)
        val phone = KPhone()
        phone.phoneNumber = "555 1234"
        assertTrue(phone.active)
        phone.phoneNumber = null
        assertFalse(phone.active)
        assertFalse(phone.has("phoneNumber"))
    }
}
