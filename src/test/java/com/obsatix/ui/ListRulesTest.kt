/*
 * Unit checks of the rules behind the lists, run on unsaved objects. They cover which friend
 * request a connect row uses, how search words and the field filter match, how the friends
 * provider orders and publishes its entries, and which address book contacts count as unknown.
 */
package com.obsatix.ui

import com.obsatix.AppTest
import com.obsatix.data.FriendRequest
import com.obsatix.data.Friendship
import com.obsatix.data.KUser
import com.obsatix.data.Status
import com.obsatix.helpers.Contact
import com.obsatix.helpers.ContactMatcher
import com.obsatix.ui.ConnectActivityBase.ConnectInfo
import com.obsatix.ui.SearchActionMode.Filter
import com.obsatix.ui.adapters.FriendsDataProvider
import com.parse.ParseCreatedAt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import java.util.Date

/** The rules that choose and order the people the lists show. */
class ListRulesTest : AppTest() {

    private fun user(first: String, last: String = "Lee") = KUser().apply {
        // A unique objectId lets the rules tell users apart without saving them.
        objectId = unique("u")
        firstName = first
        lastName = last
    }

    private fun friend(u: KUser) = Friendship().apply { fromUser = u }

    private fun request(from: KUser, to: KUser, at: Long) =
            ParseCreatedAt.set(FriendRequest().apply { fromUser = from; toUser = to; status = Status.PENDING }, Date(at))

    @Test fun connectInfoTakesTheOldestRequestWithThatUser() {
        val me = user("Me")
        val ann = user("Ann")
        val toOther = request(me, user("Bob"), 1)
        val fromAnn = request(ann, me, 2)
        val toAnn = request(me, ann, 3)
        // Requests in either direction with Ann count. The one at time 2 wins over the one at time
        // 3 even though it comes last in the list, and the request to Bob is not picked.
        assertSame(fromAnn, ConnectInfo.create(ann, listOf(toOther, toAnn, fromAnn)).friendRequest)
        // With no request involving Cy, the info holds none.
        assertNull(ConnectInfo.create(user("Cy"), listOf(toOther, toAnn)).friendRequest)
    }

    @Test fun searchMatchesNameWordStartsAndTheFieldFilter() {
        val ann = friend(user("Ann", "Lee").apply { put("college", "MIT Boston") })
        val joanna = friend(user("Joanna", "Lee"))
        val annson = friend(user("Joe", "Annson"))
        val byName = SearchActionMode.filter("ann" to Filter("", ""))
        // Search matches at the start of a word in the first or last name: Annson matches ann,
        // while Joanna does not.
        assertEquals(listOf(ann, annson), listOf(ann, joanna, annson).filter(byName))
        // Case is ignored and every word must match, and Joanna fails on ann.
        assertEquals(listOf(ann), listOf(ann, joanna).filter(SearchActionMode.filter("LEE ann" to Filter("", ""))))
        // The field filter matches the start of a word in the named field, here the college value
        // MIT Boston.
        assertEquals(listOf(ann), listOf(ann, joanna).filter(SearchActionMode.filter("lee" to Filter("college", "mit"))))
        assertEquals(emptyList<Friendship>(), listOf(ann).filter(SearchActionMode.filter("lee" to Filter("college", "yale"))))
    }

    @Test fun friendsAreOrderedByNameAsTheirLetterHeadersGroupThem() {
        val provider = FriendsDataProvider()
        val zed = friend(user("Zed", "Ames"))
        provider.startLoad()
        listOf(zed, friend(user("bob", "Cole")), friend(user("Bea", "Dunn")), zed).forEach { provider.put(it) }
        // Entries that are put stay hidden until publish.
        assertEquals(0, provider.size())
        provider.publish()
        // The repeated Zed adds no row, and bob sorts between Bea and Zed, so the order ignores
        // case; a case-sensitive order would put Zed before bob.
        assertEquals(listOf("Bea Dunn", "bob Cole", "Zed Ames"), (0 until provider.size()).map { provider.get(it).fromUser.fullName })
    }

    @Test fun contactMatcherKeepsOnlyContactsUnknownToTheServer() {
        val byPhone = Contact("1", "A", "a", phones = listOf("111", "222"))
        val byEmail = Contact("2", "B", "b", listOf("b@example.com"))
        val unknown = Contact("3", "C", "c", listOf("c@example.com"), listOf("333"))
        val empty = Contact("4", "D", "d")
        // A contact is dropped when any of its phones or emails is in the server's lists, so
        // byPhone is dropped on 222 alone. The null entries match nothing, and a contact with no
        // details stays.
        assertEquals(listOf(unknown, empty),
                ContactMatcher.call(listOf(byPhone, byEmail, unknown, empty), listOf("222", null), listOf(null, "b@example.com")))
    }
}
