/*
 * Drives MainActivity under Robolectric against a live Parse server and checks the contacts list,
 * search mode, drawer entries, notification count, member search, Facebook link and unlink,
 * logout, deactivation and the after-signup dialog. Each test first creates members with
 * member(...), then builds a fresh activity with main() and polls with waitFor, since loads arrive
 * asynchronously. The helpers pass data along one path: friends() stores Friendship rows, names()
 * reads them back out of the adapter, choose() works the drawer, and started() takes the intent
 * that a choice launched. Tests that call ParseServerDown.set undo its retry delay in finally, so
 * a failed assertion cannot carry it into the next test.
 */
package com.obsatix.ui

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.ActionMenuView
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import com.obsatix.AppTest
import com.obsatix.Prefs
import com.obsatix.R
import com.obsatix.data.FriendRequest
import com.obsatix.data.Friendship
import com.obsatix.data.KUser
import com.obsatix.data.Status
import com.obsatix.helpers.ParseHelper
import com.obsatix.member
import com.obsatix.ui.adapters.FriendsAdapter
import com.obsatix.utils.KotlinWorkarounds.EditMode
import com.obsatix.utils.findView
import com.parse.ParseFacebookUtils
import com.parse.ParseServerDown
import com.parse.ParseUser
import de.devland.esperandro.Esperandro
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class MainActivityTest : AppTest() {

    /**
     * Every call builds and resumes a new activity, so a second call runs onCreate again; the
     * optional intent carries extras such as EXTRA_AFTER_SIGNUP.
     */
    private fun main(intent: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    /** Me with the friends Ann (college Oxford) and Bob (college Yale); Me stays logged in. */
    private fun friends(): KUser {
        // The colleges are saved on the friends themselves; the search test later filters on them
        // ("yal" leaves only Bob).
        val others = listOf("Ann" to "Oxford", "Bob" to "Yale").map { (n, c) -> member(n).apply { college = c; save() } }
        return member("Me").apply {
            // Each Friendship goes from a friend to Me, and names() reads fromUser, so Me's list
            // shows "Ann Tester" and "Bob Tester" rather than Me.
            others.forEach { Friendship().also { f -> f.fromUser = it; f.toUser = this; f.updateACL() }.save() }
        }
    }

    /**
     * Reads the adapter's friends through size() and get(i) in adapter order; before the load
     * lands this gives an empty list, which is why callers poll.
     */
    private fun names(list: RecyclerView) = (list.adapter as FriendsAdapter).friends.let { f -> (0 until f.size()).map { f.get(it).fromUser.fullName } }

    /**
     * Depth-first walk that yields the view itself before its descendants, keeping those of the
     * given type.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> =
            listOf(this).filterIsInstance(type) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(type) } } ?: listOf())

    /** Opens the drawer, taps the entry, and runs the frames that close the drawer again. */
    private fun MainActivity.choose(id: Int) {
        val drawer = findView<DrawerLayout>(R.id.drawer_layout)
        // Each round advances the main looper by 20 ms and lets the DrawerLayout scroller move, so
        // 50 rounds give one second for the drawer to settle.
        val frames = { repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); drawer.computeScroll() } }
        drawer.openDrawer(GravityCompat.START, false)
        frames()
        val list = findView<ListView>(R.id.drawer_list)
        // Searches by item id rather than position because the drawer list may still be filling
        // in; waitFor retries until the entry exists.
        val entry = { (0 until list.count).firstOrNull { (list.getItemAtPosition(it) as MenuItem).itemId == id } }
        waitFor { entry() != null }
        // Only the position matters to the list's click listener here, so no view and id 0 are
        // passed.
        list.performItemClick(null, entry()!!, 0)
        // Lets the drawer close fully, so that a later choose() starts from a closed drawer.
        frames()
    }

    /**
     * nextStartedActivity removes the intent it returns, so each launch can be read once and a
     * second call gives the next one or null.
     */
    private fun started(a: MainActivity) = shadowOf(a).nextStartedActivity

    @Test fun contactsListShowsServerFriendsThenPinnedOnesWhenServerIsDown() {
        friends()
        val list = main().findView<RecyclerView>(R.id.listView)
        waitFor { names(list) == listOf("Ann Tester", "Bob Tester") }
        // From here on, every server request fails, so the second activity can only show friends
        // that the first load kept on the device.
        ParseServerDown.set()
        try {
            val offline = main().findView<RecyclerView>(R.id.listView)
            waitFor { names(offline) == listOf("Ann Tester", "Bob Tester") }
        } finally {
            ParseServerDown.reset()
        }
    }

    @Test fun searchModeFiltersByNameAndField() {
        friends()
        val a = main()
        val list = a.findView<RecyclerView>(R.id.listView)
        waitFor { names(list).size == 2 }
        var rounds = 0
        // Counting change notifications lets the test wait for the refresh that entering search
        // mode causes, instead of assuming it is immediate.
        list.adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() { override fun onChanged() { rounds++ } })
        shadowOf(a).clickMenuItem(R.id.action_search_my_contacts)
        waitFor { rounds > 0 }
        // The search-mode menu is the one that holds the college item; scanning every
        // ActionMenuView in the window finds it wherever the toolbar puts it.
        val menu = a.window.decorView.all(ActionMenuView::class.java).map { it.menu }.first { it.findItem(R.id.college) != null }
        val search = menu.findItem(R.id.action_search).actionView as SearchView
        // Passing false only changes the text without submitting, so the filtering must follow
        // text changes; "ann" also shows the match ignores case.
        search.setQuery("ann", false)
        waitFor { names(list) == listOf("Ann Tester") }
        // "tester" is the surname both friends share, so both come back.
        search.setQuery("tester", false)
        waitFor { names(list).size == 2 }
        // The college item opens an AlertDialog whose content is a single EditText; "yal" matches
        // only Bob's Yale.
        menu.performIdentifierAction(R.id.college, 0)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        (shadowOf(dialog).view as EditText).setText("yal")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { names(list) == listOf("Bob Tester") }
    }

    @Test fun eachDrawerEntryOpensItsScreen() {
        member("Me")
        val a = main()
        a.choose(R.id.nav_connect)
        assertEquals(ConnectActivity::class.java.name, started(a).component!!.className)
        a.choose(R.id.nav_edit_personal)
        val i = started(a)
        assertEquals(EmailSignupActivity::class.java.name, i.component!!.className)
        // The edit mode travels as a serializable extra, so the signup screen opens in
        // personal-details mode.
        assertEquals(EditMode.PERSONAL, i.getSerializableExtra(EmailSignupActivity.EXTRA_EDIT_MODE))
        a.choose(R.id.nav_search)
        // Search does not start an activity; it shows a fragment tagged with the entry id written
        // as a decimal string, and it must not be hidden.
        assertFalse(a.supportFragmentManager.findFragmentByTag("${R.id.nav_search}")!!.isHidden)
    }

    @Test fun notificationCountEqualsPendingRequests() {
        val me = member("Me")
        // Only the two PENDING requests count, so the ACCEPTED one must leave the label at 2.
        listOf(Status.PENDING, Status.PENDING, Status.ACCEPTED).forEach { s ->
            val from = member("Sender")
            FriendRequest().apply { fromUser = from; toUser = me; status = s; updateACL() }.save()
        }
        // Creating each sender leaves that sender logged in, so Me has to log in again before the
        // activity reads Me's requests.
        ParseUser.logIn(me.username, "secret")
        val list = main().findView<ListView>(R.id.drawer_list)
        waitFor { (0 until list.count).any { list.getItemAtPosition(it).toString() == "Notifications (2)" } }
    }

    @Test fun searchByNameListsMatchingMembersAndRefusesOneLetter() {
        // The unique prefix keeps members left by other tests out of the results.
        val tag = unique("Nm")
        member(tag + "x").apply { college = "Oxford"; save() }
        member(tag + "y")
        member("Me")
        val a = main()
        a.choose(R.id.nav_search)
        val name = a.findView<EditText>(R.id.name)
        val button = a.findView<Button>(R.id.searchBtn)
        name.setText("a")
        button.performClick()
        // A one-letter name is refused on the spot with an error on the field, and no result
        // screen starts.
        assertEquals(a.getString(R.string.too_short_search), name.error.toString())
        assertNull(started(a))
        name.setText(tag)
        button.performClick()
        // The result screen is built from the very intent the search launched, so its extras
        // decide the query.
        val results = Robolectric.buildActivity(SearchResultActivity::class.java, started(a)).setup().get()
        val list = results.findView<RecyclerView>(R.id.listView)
        val found = { (list.adapter as ConnectActivityBase.ConnectFragment.ConnectInfoAdapter).infos.map { it.user.fullName }.sorted() }
        // Sorted because only the set of names is checked, not the server's order.
        waitFor { found() == listOf("${tag}x Tester", "${tag}y Tester") }
        a.findView<Spinner>(R.id.spinner).setSelection(1) // college
        a.findView<EditText>(R.id.param).setText("oxf")
        button.performClick()
        val byField = Robolectric.buildActivity(SearchResultActivity::class.java, started(a)).setup().get()
        val fieldList = byField.findView<RecyclerView>(R.id.listView)
        // "oxf" matches only the first member, the one whose college is Oxford.
        waitFor { (fieldList.adapter as ConnectActivityBase.ConnectFragment.ConnectInfoAdapter).infos.map { it.user.fullName } == listOf("${tag}x Tester") }
        // a name without a word finds nobody
        assertEquals(0, ParseHelper.queryUsersByName("", null, null).count().toBlocking().single())
    }

    @Test fun linkFacebookThenUnlinkEndsOnSplash() {
        member("Me")
        // Gives ParseFacebookUtils an identity to link with; the unique id keeps this link apart
        // from other tests' accounts.
        ParseFacebookUtils.setStandInIdentity(unique("fb"))
        try {
            val a = main()
            a.choose(R.id.nav_link_facebook)
            a.choose(R.id.nav_unlink_facebook)
            val unlink = Robolectric.buildActivity(UnlinkActivity::class.java, started(a)).setup().get()
            // An email and password are needed so the member can still log in once Facebook is
            // gone, as the final login with "newsecret" checks.
            unlink.email.setText("not-an-email")
            unlink.password.setText("newsecret")
            unlink.unlink(unlink.email)
            assertEquals(unlink.getString(R.string.signup_invalid_email), unlink.email.error.toString())
            val email = unique("me") + "@example.com"
            unlink.email.setText(email)
            unlink.unlink(unlink.email)
            // The unlink waits for a confirming dialog before it goes ahead.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // peek leaves the intent in place; the unlink finishes in the background, so the test
            // polls.
            waitFor { shadowOf(unlink).peekNextStartedActivity()?.component?.className == SplashActivity::class.java.name }
            assertNull(ParseUser.getCurrentUser())
            assertFalse(ParseUser.logIn(email, "newsecret").isLinked("facebook"))
        } finally {
            // Clearing the identity keeps later tests' Facebook sign-ins cancelled.
            ParseFacebookUtils.setStandInIdentity(null)
        }
    }

    @Test fun logOutAndDeactivateEndOnSplash() {
        member("Out")
        val a = main()
        a.choose(R.id.nav_logout)
        // Logout needs no confirmation: the splash intent is there as soon as the drawer closes.
        assertEquals(SplashActivity::class.java.name, started(a).component!!.className)
        assertNull(ParseUser.getCurrentUser())
        val me = member("Gone")
        val b = main()
        b.choose(R.id.nav_deactivate)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { shadowOf(b).peekNextStartedActivity()?.component?.className == SplashActivity::class.java.name }
        assertNull(ParseUser.getCurrentUser())
        // Deactivation is checked on the server record, not only on the local user.
        assertFalse(server("GET", "users/${me.objectId}").getBoolean("active"))

        // a failing save closes the progress and leaves the member active
        member("Stays")
        val c = main()
        ParseServerDown.set()
        try {
            c.choose(R.id.nav_deactivate)
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Waiting for the ProgressDialog first matters: until it appears the latest dialog is
            // the confirm dialog, which is already closed and would let the next wait pass at
            // once.
            waitFor { ShadowDialog.getLatestDialog() is ProgressDialog }
            val progress = ShadowDialog.getLatestDialog()
            waitFor { !progress.isShowing }
            assertTrue((ParseUser.getCurrentUser() as KUser).active)
        } finally {
            ParseServerDown.reset()
        }
    }

    @Test fun spamProtectionShowsOnceAfterSignup() {
        member("New")
        // Sets the afterSignup preference, which the spam dialog depends on along with the intent
        // extra.
        Esperandro.getPreferences(Prefs::class.java, RuntimeEnvironment.getApplication()).afterSignup(true)
        val after = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra(MainActivity.EXTRA_AFTER_SIGNUP, true)
        assertNotNull(main(after).supportFragmentManager.findFragmentByTag("spam"))
        // Both launches carry the same extra, so the dialog's absence here must come from state
        // the first launch left behind.
        assertNull(main(after).supportFragmentManager.findFragmentByTag("spam"))
    }
}
