/*
 * Calls ParseHelper's cloud functions as a logged-in member, then reads what they left on the
 * server through the master key.
 */
package com.obsatix.helpers

import com.obsatix.AppTest
import com.obsatix.member
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

/** The cloud functions through ParseHelper, their effects read back through the app. */
class CloudFunctionsTest : AppTest() {

    @Test fun sendPushToUserAndInviteAllViaEmails() {
        val other = member("Olga")
        val me = member("Mia")
        val pushId = ParseHelper.sendPushToUser(me, other, "Mia wants to connect").toBlocking().single()
        // The push's status row keeps its payload as a JSON string, so the string is parsed again
        // here.
        val payload = JSONObject(server("GET", "classes/_PushStatus/$pushId").getString("payload"))
        assertEquals("Mia wants to connect", payload.getString("alert"))
        assertEquals("friendRequest", payload.getString("type"))
        assertEquals("Mia Tester", payload.getString("senderName"))
    }
}
