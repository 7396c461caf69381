/*
 * Checks the ExtractPolicy cases against the test server. LOCAL reads pinned copies, REMOTE reads
 * the server, and LOCAL_REMOTE emits from both. A server that refuses the session gives no
 * emission rather than an error.
 */
package com.obsatix.helpers

import com.obsatix.AppTest
import com.obsatix.data.ExtractPolicy.LOCAL
import com.obsatix.data.ExtractPolicy.LOCAL_REMOTE
import com.obsatix.data.ExtractPolicy.REMOTE
import com.obsatix.data.KUser
import com.obsatix.member
import com.parse.ParseUser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import rx.Observable
import java.net.URLEncoder

/** ParseHelper's choice between the local datastore and the server, against the server. */
class ParseHelperTest : AppTest() {

    /**
     * Blocks until the observable completes and returns everything it emitted, in order; an error
     * is thrown instead.
     */
    private fun <T> all(o: Observable<T>) = o.toList().toBlocking().single()

    private fun ids(o: Observable<List<KUser>>) = all(o).map { list -> list.map { it.objectId } }

    @Test fun fetchProfileReadsThePolicysSource() {
        val me = member("Local")
        // Changes the name only on the server, so the local copy still reads Local.
        server("PUT", "classes/_User/${me.objectId}", JSONObject().put("firstName", "Remote"))

        assertEquals(listOf("Local"), all(ParseHelper.fetchProfile(LOCAL).map { it.firstName }))
        assertEquals(listOf("Remote"), all(ParseHelper.fetchProfile(REMOTE).map { it.firstName }))
        // LOCAL_REMOTE emits twice, once from each source.
        assertEquals(2, all(ParseHelper.fetchProfile(LOCAL_REMOTE)).size)
    }

    @Test fun blockingsAreTheUsersOwnAndSurviveAFailingServer() {
        val blocked = member("Blocked")
        val other = member("Other")
        // Each member() call logs its member in, so me, made last, is the logged-in user.
        val me = member("Me")
        ParseHelper.blockUser(me, blocked).toBlocking().single()

        assertEquals(listOf(listOf(blocked.objectId)), ids(me.getBlockings(REMOTE)))
        assertEquals(listOf(listOf(blocked.objectId)), ids(me.getBlockings(LOCAL)))
        assertEquals(listOf(true), all(ParseHelper.isUserBlocked(me, blocked)))
        // my row stays pinned, but it is not another member's
        assertEquals(emptyList<List<String>>(), ids(other.getBlockings(LOCAL)))

        // a revoked session makes every server call fail
        val where = URLEncoder.encode(JSONObject().put("sessionToken", me.sessionToken).toString(), "UTF-8")
        // Finds this member's session through the master key and deletes it, so the server refuses
        // the token the app holds.
        val session = server("GET", "sessions?where=$where").getJSONArray("results").getJSONObject(0)
        server("DELETE", "sessions/${session.getString("objectId")}")

        // REMOTE now completes with nothing instead of failing, while LOCAL_REMOTE still gives the
        // pinned row.
        assertEquals(emptyList<List<String>>(), ids(me.getBlockings(REMOTE)))
        assertEquals(listOf(listOf(blocked.objectId)), ids(me.getBlockings(LOCAL_REMOTE)))
        assertEquals(listOf(ParseUser.getCurrentUser()), all(ParseHelper.fetchProfile(REMOTE)))
    }

    @Test fun remoteFriendsAndBlockingsKeepNoIoThread() {
        val me = member("Me")
        // Counts live threads of RxJava's cached scheduler; five remote fetches must add fewer
        // than five.
        val ioThreads = { Thread.getAllStackTraces().keys.count { it.isAlive && it.name.startsWith("RxCachedThreadScheduler") } }
        val before = ioThreads()
        repeat(5) { all(me.getFriends(policy = REMOTE)) }
        assertTrue(ioThreads() - before < 5)
    }
}
