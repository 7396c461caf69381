/*
 * Drives the access level chooser end to end against the test server. Members are signed up with
 * typed email and phone rows, and screens are built with Robolectric. Each result intent the
 * chooser returns is handed back with receiveResult to the screen that started it. The first test
 * carries one friend request from the address book through acceptance, and also declines another
 * request; the second changes what a contact is shown; the last two call the chooser on its own.
 * Server state is read back over REST through rows() and ids(), so each check waits until the
 * asynchronous saves have landed.
 */
package com.obsatix.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.TextView
import com.obsatix.AppTest
import com.obsatix.FakeContacts
import com.obsatix.R
import com.obsatix.data.ExtractPolicy
import com.obsatix.data.FriendRequest
import com.obsatix.data.KEmail
import com.obsatix.data.KPhone
import com.obsatix.data.KUser
import com.obsatix.data.ReferenceParseObject
import com.obsatix.data.Status
import com.obsatix.data.Type
import com.obsatix.helpers.Contact
import com.obsatix.member
import com.parse.ParseObject
import com.parse.ParseServerDown
import com.parse.ParseUser
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URLEncoder

class AccessLevelTest : AppTest() {

    /**
     * The type decides which chooser button picks this row: personal picks PERSONAL rows, work
     * picks WORK rows.
     */
    private fun email(type: Type) = KEmail().apply { email = unique("e") + "@example.com"; emailType = type }
    /**
     * The number is 555 followed by the nano clock modulo 10000000, unpadded: a clock reading
     * ending in 0042001 gives 55542001.
     */
    private fun phone(type: Type) = KPhone().apply { phoneNumber = "555" + System.nanoTime() % 10000000; phoneType = type }

    /** Signs up a member (who is then the current user) holding the given details. */
    private fun memberWith(name: String, vararg details: ParseObject) = member(name).apply {
        // Each detail needs the member's objectId before it is saved, so the member is signed up
        // first; a detail that is not a ReferenceParseObject makes this cast throw.
        details.forEach { (it as ReferenceParseObject).userID = objectId }
        // Saving the details first gives each row an objectId, which the tests later compare
        // against the pointer lists stored on the server.
        ParseObject.saveAll(details.toList())
        emails = details.filterIsInstance<KEmail>()
        phones = details.filterIsInstance<KPhone>()
        save()
    }

    /**
     * Builds the Parse REST pointer form, used both in where clauses and in bodies posted to the
     * server.
     */
    private fun pointer(o: ParseObject) = JSONObject().put("__type", "Pointer").put("className", o.className).put("objectId", o.objectId)

    private fun rows(className: String, from: KUser, to: KUser): JSONArray {
        // Rows are matched on both pointers, so direction matters: rows("Friends", b, a) and
        // rows("Friends", a, b) are the two halves of one friendship.
        val where = JSONObject().put("fromUser", pointer(from)).put("toUser", pointer(to))
        return server("GET", "classes/$className?where=" + URLEncoder.encode(where.toString(), "UTF-8")).getJSONArray("results")
    }

    /**
     * Returns the objectIds of the pointers in the named array. A row without that array gives an
     * empty set, so a missing list compares equal to an empty set.
     */
    private fun ids(row: JSONObject, list: String) =
        row.optJSONArray(list)?.let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("objectId") }.toSet() }.orEmpty()

    /** Runs the access level screen started by [started]: [choose] picks, then Done; returns the result. */
    private fun choose(started: Intent, choose: (AccessLevelActivity.ChooserFragment) -> Unit): Intent {
        // setup() takes the activity through create, start and resume, so the chooser fragment is
        // already attached when it is looked up below.
        val access = Robolectric.buildActivity(AccessLevelActivity::class.java, started).setup().get()
        choose(access.supportFragmentManager.findFragmentById(android.R.id.content) as AccessLevelActivity.ChooserFragment)
        // Done is how every test ends the chooser; the assertion fails the test if the screen did
        // not return RESULT_OK.
        shadowOf(access).clickMenuItem(R.id.action_done)
        assertEquals(Activity.RESULT_OK, shadowOf(access).resultCode)
        return shadowOf(access).resultIntent
    }

    /**
     * Ann connects to Bea from a matched address book entry and shares her personal details. Bea
     * then accepts, sharing her work details, and declines Cid's earlier request.
     */
    @Test fun requestFromAddressBookSharesPersonalAndIsAcceptedWithWorkAnotherDeclined() {
        val bWork = email(Type.WORK)
        val bPhone = phone(Type.WORK)
        val b = memberWith("Bea", email(Type.PERSONAL), bWork, bPhone)
        val c = memberWith("Cid")
        // Cid's request to Bea, to be declined
        FriendRequest().apply { fromUser = c; toUser = b; status = Status.PENDING; updateACL() }.save()
        val aPersonal = email(Type.PERSONAL)
        val aPhone = phone(Type.PERSONAL)
        // Ann is signed up after Bea and Cid, so she is the current user for the connect screen
        // below.
        val a = memberWith("Ann", aPersonal, aPhone, email(Type.WORK))

        // The entry carries Bea's account email and her work phone number, so the connect list
        // matches it to Bea.
        FakeContacts.install(Contact("1", "Bea", "bea", listOf(b.email), listOf(bPhone.phoneNumber!!)))
        val connect = Robolectric.buildActivity(ConnectActivity::class.java).setup().get()
        val list = connect.findViewById(R.id.listView) as RecyclerView
        // Rows bind asynchronously, so the first view holder stays null until the list has loaded.
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(b.fullName, row.findViewById<TextView>(android.R.id.text1)!!.text.toString())
        row.findViewById<Button>(R.id.connectBtn)!!.performClick()
        val sent = shadowOf(connect).nextStartedActivityForResult.intent
        assertEquals(b.objectId, sent.getStringExtra(AccessLevelActivity.EXTRA_USER_TO))
        // Hands the chooser's result to the connect screen as if the access screen had returned.
        // Choosing personal should send only Ann's personal email and phone, leaving her work
        // email out.
        shadowOf(connect).receiveResult(sent, Activity.RESULT_OK, choose(sent) { it.personal.performClick() })
        waitFor { rows("FriendRequest", a, b).length() == 1 }
        val request = rows("FriendRequest", a, b).getJSONObject(0)
        assertEquals(setOf(aPersonal.objectId), ids(request, "emailList"))
        assertEquals(setOf(aPhone.objectId), ids(request, "phoneList"))
        // The Elvis fallback keeps the check false while row 0 is rebinding and its holder or
        // button is missing.
        waitFor { (list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<Button>(R.id.connectBtn)?.text ?: "") == connect.getString(R.string.pendingBtn) }

        // From here Bea is the current user, so the notifications screen lists the two requests
        // addressed to her, one from Ann and one from Cid.
        ParseUser.logIn(b.username, "secret")
        val notifications = Robolectric.buildActivity(NotificationsActivity::class.java).setup().get()
        waitFor { notifications.adapter.count == 2 }
        // Finds the adapter position whose sender is u instead of assuming an order; first()
        // throws if neither of the two rows matches.
        fun rowOf(u: KUser) = (0 until 2).first { notifications.adapter.getItem(it).fromUser.objectId == u.objectId }
            .let { notifications.adapter.getView(it, null, notifications.listView) }
        rowOf(a).findViewById<Button>(R.id.acceptBtn)!!.performClick()
        val accept = shadowOf(notifications).nextStartedActivityForResult.intent
        // Bea accepts by choosing work, which selects her work email and work phone but not her
        // personal email.
        shadowOf(notifications).receiveResult(accept, Activity.RESULT_OK, choose(accept) { it.work.performClick() })
        waitFor { rows("Friends", b, a).length() == 1 }
        val shared = rows("Friends", b, a).getJSONObject(0)
        assertEquals(setOf(bWork.objectId), ids(shared, "emailList"))
        assertEquals(setOf(bPhone.objectId), ids(shared, "phoneList"))
        // Ann's half of the friendship keeps exactly what her request offered.
        assertEquals(setOf(aPersonal.objectId), ids(rows("Friends", a, b).getJSONObject(0), "emailList"))
        assertEquals("accepted", rows("FriendRequest", a, b).getJSONObject(0).getString("status"))

        rowOf(c).findViewById<Button>(R.id.declineBtn)!!.performClick()
        waitFor { rows("FriendRequest", c, b).getJSONObject(0).getString("status") == "rejected" }
        // A decline only marks the request rejected; no friendship row appears.
        assertEquals(0, rows("Friends", c, b).length())
    }

    /**
     * Al is signed up last and is the current user. The Friends rows are posted directly, with the
     * ACL that an acceptance would set.
     */
    @Test fun changeWhatIShareFromContact() {
        val bPersonal = email(Type.PERSONAL)
        val b = memberWith("Bo", bPersonal)
        val aPersonal = email(Type.PERSONAL)
        val aWork = email(Type.WORK)
        val a = memberWith("Al", aPersonal, aWork)
        // Bo shares his personal email with Al, Al his work email with Bo; each row as acceptance
        // makes it: owned by its sharer, readable by its receiver
        fun friends(from: KUser, to: KUser, e: KEmail) = server("POST", "classes/Friends", JSONObject()
            .put("fromUser", pointer(from)).put("toUser", pointer(to)).put("emailList", JSONArray().put(pointer(e)))
            .put("ACL", JSONObject().put(from.objectId, JSONObject().put("read", true).put("write", true))
                .put(to.objectId, JSONObject().put("read", true))))
        val shown = friends(b, a, bPersonal).getString("objectId")
        friends(a, b, aWork)
        // Loads Al's friendships from the server before the contact screen looks one up by id;
        // single() requires the call to emit exactly once.
        a.getFriends(true, ExtractPolicy.REMOTE).toBlocking().single()

        // saveEventually asks for it, as the manifest does
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        // shown is the Bo to Al row, which is the friendship Al sees when viewing Bo.
        val contact = Robolectric.buildActivity(ContactActivity::class.java,
            Intent().putExtra(ContactActivity.EXTRA_FRIENDSHIP, shown)).setup().get()
        shadowOf(contact).clickMenuItem(R.id.action_change_info)
        // The change action starts the access screen only after its own lookup, hence the wait.
        waitFor { shadowOf(contact).peekNextStartedActivityForResult() != null }
        val started = shadowOf(contact).nextStartedActivityForResult.intent
        assertEquals(b.objectId, started.getStringExtra(AccessLevelActivity.EXTRA_USER_TO))
        val result = choose(started) {
            // The chooser starts from what Al already shares, his work email, and loads it
            // asynchronously. Tapping personal then adds the personal email, so Al's row ends up
            // holding both emails, as checked below.
            waitFor { it.work.isChecked }
            assertFalse(it.personal.isChecked)
            it.personal.performClick()
        }
        // The contact screen writes the choice to Al's own row, the one from a to b.
        shadowOf(contact).receiveResult(started, Activity.RESULT_OK, result)
        waitFor { ids(rows("Friends", a, b).getJSONObject(0), "emailList") == setOf(aPersonal.objectId, aWork.objectId) }

        // with the server down, the lookup of my side fails with a message, not a crash
        ParseServerDown.set()
        try {
            // The same result arrives again, now with requests failing, and must end in the
            // generic error toast.
            shadowOf(contact).receiveResult(started, Activity.RESULT_OK, result)
            waitFor { ShadowToast.getTextOfLatestToast() == contact.getString(R.string.error_generic) }
        } finally {
            // Reset runs in finally so that a failed wait does not leave the server down for later
            // tests.
            ParseServerDown.reset()
        }
    }

    /**
     * The custom button swaps in a list of Cy's items, in which each tap toggles a single row.
     */
    @Test fun customListTogglesSingleItems() {
        val personal = email(Type.PERSONAL)
        val work = email(Type.WORK)
        memberWith("Cy", personal, work)
        // The chooser copies EXTRA_USER_TO into its result unchanged, as the last assertions show,
        // so any string will do here.
        val result = choose(Intent().putExtra(AccessLevelActivity.EXTRA_USER_TO, "someone")) { chooser ->
            chooser.custom.performClick()
            val owner = chooser.owner
            // Runs the pending fragment swap now, so the list fragment can be found at once.
            owner.supportFragmentManager.executePendingTransactions()
            val list = (owner.supportFragmentManager.findFragmentById(android.R.id.content) as AccessLevelActivity.ListFragment).listView
            waitFor { list.childCount == 2 }
            val rows = (0 until 2).map { list.getChildAt(it) }
            // Row order is not assumed: the work row is found by its email text.
            val workRow = rows.indexOfFirst { it.findViewById<CheckedTextView>(android.R.id.text1)!!.text == work.email }
            assertEquals("Work", rows[workRow].findViewById<TextView>(R.id.type)!!.text)
            // Tapping work once checks it. Tapping the other row twice checks it and then unchecks
            // it, which leaves work as the only selection.
            list.performItemClick(rows[workRow], workRow, 0)
            list.performItemClick(rows[1 - workRow], 1 - workRow, 0)
            list.performItemClick(rows[1 - workRow], 1 - workRow, 0)
            assertTrue(rows[workRow].findViewById<CheckedTextView>(android.R.id.text1)!!.isChecked)
        }
        assertEquals("someone", result.getStringExtra(AccessLevelActivity.EXTRA_USER_TO))
        @Suppress("UNCHECKED_CAST")
        val selected = result.getSerializableExtra(AccessLevelActivity.EXTRA_SELECTED) as ArrayList<AccessLevelActivity.Info>
        // EXTRA_SELECTED is a serialized ArrayList of Info, and only the work email's id remains
        // in it.
        assertEquals(listOf(work.objectId), selected.map { it.objectId })
    }

    /**
     * Di has only a work email, so choosing personal finds nothing to select.
     */
    @Test fun personalWithoutPersonalItemsShowsEmptyInfo() {
        memberWith("Di", email(Type.WORK))
        val result = choose(Intent()) {
            it.personal.performClick()
            // The personal button does not stay checked when it would select nothing; the
            // empty_info toast is shown instead.
            assertFalse(it.personal.isChecked)
            waitFor { ShadowToast.getTextOfLatestToast() == it.getString(R.string.empty_info) }
        }
        // Done still returns RESULT_OK, with an empty selection.
        assertEquals(0, (result.getSerializableExtra(AccessLevelActivity.EXTRA_SELECTED) as ArrayList<*>).size)
    }
}
