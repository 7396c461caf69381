package com.obsatix.helpers

import com.obsatix.AppTest
import com.obsatix.data.FriendRequest
import com.obsatix.data.Friendship
import com.obsatix.data.KEmail
import com.obsatix.data.KUser
import com.obsatix.data.Status
import com.obsatix.member
import com.parse.ParseException
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.URLEncoder

/** The cloud functions through ParseHelper, their effects read back through the app. */
class CloudFunctionsTest : AppTest() {

    private fun friends(from: KUser, to: KUser) =
            try { ParseHelper.findFriendship(from, to).toBlocking().single() } catch (e: RuntimeException) { if (e.cause is ParseException) null else throw e }

    private fun request(from: KUser, to: KUser, vararg emails: KEmail) = FriendRequest().apply {
        fromUser = from
        toUser = to
        status = Status.PENDING
        this.emails = emails.toList()
        save()
    }

    @Test fun blockUserBlocksAndDisconnectsUnblockUserLiftsTheBlock() {
        val other = member("Olga")
        val me = member("Mia")
        listOf(other to me, me to other).forEach { (a, b) -> Friendship().apply { fromUser = a; toUser = b }.save() }

        ParseHelper.blockUser(me, other).toBlocking().single()
        assertEquals(listOf(other.objectId), ParseHelper.getBlockingsRemote(me).toBlocking().single().map { it.objectId })
        assertEquals(null, friends(other, me))
        assertEquals(null, friends(me, other))
        val blockers = server("GET", "classes/Blockers?where=" + URLEncoder.encode("""{"user":{"__type":"Pointer","className":"_User","objectId":"${other.objectId}"}}""", "UTF-8"))
        assertTrue(blockers.toString().contains(me.objectId))

        ParseHelper.unblockUser(me, other).toBlocking().single()
        assertEquals(listOf<String>(), ParseHelper.getBlockingsRemote(me).toBlocking().single().map { it.objectId })
    }

    @Test fun friendRequestsAreRejectedAcceptedAndDisconnected() {
        val other = member("Olga")
        val shared = KEmail().apply { email = "olga@work.example" }
        val me = member("Mia")
        val rejected = request(other, me)
        ParseHelper.markFriendRequestBetweenTwoUsersAsRejected(other, me).toBlocking().single()
        rejected.fetch<FriendRequest>()
        assertEquals(Status.REJECTED, rejected.status)

        val accepted = request(other, me, shared)
        ParseHelper.acceptFriendRequestAsOther(accepted, other, me, listOf(), listOf(shared), listOf(), listOf()).toBlocking().single()
        assertEquals(Status.ACCEPTED, accepted.fetch<FriendRequest>().status)
        assertEquals(listOf("olga@work.example"), friends(other, me)!!.emails!!.map { it.email })

        ParseHelper.disconnectRelationship(me, other).toBlocking().single()
        assertEquals(null, friends(other, me))
    }

    @Test fun sendPushToUserAndInviteAllViaEmails() {
        val other = member("Olga")
        val me = member("Mia")
        val pushId = ParseHelper.sendPushToUser(me, other, "Mia wants to connect").toBlocking().single()
        val payload = JSONObject(server("GET", "classes/_PushStatus/$pushId").getString("payload"))
        assertEquals("Mia wants to connect", payload.getString("alert"))
        assertEquals("friendRequest", payload.getString("type"))
        assertEquals("Mia Tester", payload.getString("senderName"))

        val to = listOf(unique("ann") + "@example.com", unique("bob") + "@example.com")
        assertEquals("2 invitations sent", ParseHelper.inviteAllViaEmails(me, to).toBlocking().single())
        val mails = server("GET", "classes/SentMail?where=" + URLEncoder.encode("""{"to":{"${'$'}in":${JSONArray(to)}}}""", "UTF-8"))
                .getJSONArray("results").let { r -> (0 until r.length()).map { r.getJSONObject(it) } }
        assertEquals(to.toSet(), mails.map { it.getString("to") }.toSet())
        assertTrue(mails.all { it.getString("subject").startsWith("Mia Tester invites you") })
    }
}
