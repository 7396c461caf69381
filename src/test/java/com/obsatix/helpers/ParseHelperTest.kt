package com.obsatix.helpers

import com.obsatix.AppTest
import com.obsatix.data.Blockers
import com.obsatix.data.Blockings
import com.obsatix.data.ExtractPolicy.LOCAL
import com.obsatix.data.ExtractPolicy.LOCAL_REMOTE
import com.obsatix.data.ExtractPolicy.REMOTE
import com.obsatix.data.KUser
import com.parse.ParseUser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import rx.Observable
import java.net.URLEncoder

/** ParseHelper's choice between the local datastore and the server, against the server. */
class ParseHelperTest : AppTest() {

    private fun signUp(): KUser {
        val user = KUser()
        user.username = unique("member")
        user.setPassword("secret")
        user.firstName = "Local"
        user.lastName = "Member"
        user.active = true
        user.register().toBlocking().single()
        Blockers.create().save()
        Blockings.create().save()
        return user
    }

    private fun <T> all(o: Observable<T>) = o.toList().toBlocking().single()

    private fun ids(o: Observable<List<KUser>>) = all(o).map { list -> list.map { it.objectId } }

    @Test fun fetchProfileReadsThePolicysSource() {
        val me = signUp()
        server("PUT", "classes/_User/${me.objectId}", JSONObject().put("firstName", "Remote"))

        assertEquals(listOf("Local"), all(ParseHelper.fetchProfile(LOCAL).map { it.firstName }))
        assertEquals(listOf("Remote"), all(ParseHelper.fetchProfile(REMOTE).map { it.firstName }))
        assertEquals(2, all(ParseHelper.fetchProfile(LOCAL_REMOTE)).size)
    }

    @Test fun blockingsAreTheUsersOwnAndSurviveAFailingServer() {
        val blocked = signUp()
        val other = signUp()
        val me = signUp()
        ParseHelper.blockUser(me, blocked).toBlocking().single()

        assertEquals(listOf(listOf(blocked.objectId)), ids(me.getBlockings(REMOTE)))
        assertEquals(listOf(listOf(blocked.objectId)), ids(me.getBlockings(LOCAL)))
        assertEquals(listOf(true), all(ParseHelper.isUserBlocked(me, blocked)))
        // my row stays pinned, but it is not another member's
        assertEquals(emptyList<List<String>>(), ids(other.getBlockings(LOCAL)))

        // a revoked session makes every server call fail
        val where = URLEncoder.encode(JSONObject().put("sessionToken", me.sessionToken).toString(), "UTF-8")
        val session = server("GET", "sessions?where=$where").getJSONArray("results").getJSONObject(0)
        server("DELETE", "sessions/${session.getString("objectId")}")

        assertEquals(emptyList<List<String>>(), ids(me.getBlockings(REMOTE)))
        assertEquals(listOf(listOf(blocked.objectId)), ids(me.getBlockings(LOCAL_REMOTE)))
        assertEquals(listOf(ParseUser.getCurrentUser()), all(ParseHelper.fetchProfile(REMOTE)))
    }
}
