package com.obsatix.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.view.menu.MenuBuilder
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.ListView
import com.obsatix.Bus
import com.obsatix.Prefs
import com.obsatix.R
import com.obsatix.activity
import com.obsatix.annotated.InjectLayout
import com.obsatix.async2ui
import com.obsatix.helpers.ParseHelper
import com.obsatix.helpers.currentUser
import com.obsatix.utils.KotlinWorkarounds.EditMode
import com.obsatix.utils.L
import com.obsatix.utils.inject
import com.obsatix.utils.logger
import com.obsatix.utils.preferences
import com.facebook.Session
import com.parse.ParseUser

/**
 * The main screen: the contacts list or the search by name, and the drawer that reaches the other
 * screens. Needs a logged-in user.
 */
@InjectLayout(res = R.layout.activity_main)
class MainActivity : BaseDrawerActivity() {

    companion object {
        val EXTRA_AFTER_SIGNUP = "EXTRA_AFTER_SIGNUP"
        // request code of the Facebook sign-in that links the account
        private val FACEBOOK_LINK = Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE
    }

    /**
     * Posted when the contacts list or the search is chosen.
     */
    class MainActivityFragmentSelectedEvent

    private val drawerList: ListView by inject(R.id.drawer_list)
    /**
     * The menu is never shown as a menu. It only holds the drawer entries, and their visibility
     * decides which rows the list shows.
     */
    private val drawerMenu by lazy { MenuBuilder(this).apply { menuInflater.inflate(R.menu.drawer, this) } }
    private val prefs: Prefs by preferences()

    // drawer entry -> the part of the profile that the signup wizard edits
    private val editModes = mapOf(
            R.id.nav_edit_basic to EditMode.BASIC,
            R.id.nav_edit_personal to EditMode.PERSONAL,
            R.id.nav_edit_work to EditMode.WORK)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both fragments stay added, tagged with their drawer entry; choosing one shows it and
        // hides the other.
        if (savedInstanceState == null) {
            // Fragments are added only on first creation. After a recreation the fragment manager
            // restores both, and adding them again would leave two of each under the same tags.
            val search = SearchFragment()
            supportFragmentManager.beginTransaction()
                    .add(R.id.main_content, ContactListFragment(), "${R.id.nav_contacts}")
                    .add(R.id.main_content, search, "${R.id.nav_search}")
                    .hide(search)
                    .commit()
        }
        // A position indexes the visible entries at click time, which is the same list that
        // refreshDrawer gives the adapter.
        drawerList.setOnItemClickListener { _, _, position, _ -> Bus.post(DrawerMenuEvent(entries()[position].itemId)) }
        // The flag is cleared at once, so the dialog shows a single time after signing up.
        if (intent.getBooleanExtra(EXTRA_AFTER_SIGNUP, false) && prefs.afterSignup()) {
            // The flag is cleared before the dialog shows, so a recreation does not show it again.
            prefs.afterSignup(false)
            SpamProtectionDialogFragment().show(supportFragmentManager, "spam")
        }
    }

    override fun onStart() {
        super.onStart()
        // Drawer events reach this activity only between onStart and onStop.
        Bus.register(this)
    }

    override fun onStop() {
        super.onStop()
        Bus.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        refreshDrawer()
    }

    /**
     * Hidden entries are left out, so list positions count only the visible entries.
     */
    private fun entries(): List<MenuItem> = (0 until drawerMenu.size()).map { drawerMenu.getItem(it) }.filter { it.isVisible }

    /**
     * Offers linking or unlinking Facebook as the account stands, then puts the count of pending
     * requests on the notifications entry.
     */
    private fun refreshDrawer() {
        val linked = currentUser.isLinked("facebook")
        drawerMenu.findItem(R.id.nav_link_facebook).isVisible = !linked
        drawerMenu.findItem(R.id.nav_unlink_facebook).isVisible = linked
        // The adapter holds the menu items themselves, so a title changed later shows once
        // notifyDataSetChanged is called.
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, entries())
        drawerList.adapter = adapter
        // On failure the error is only logged, and the entry keeps its plain title.
        ParseHelper.getNotificationsCount().async2ui(this).subscribe({
            drawerMenu.findItem(R.id.nav_notifications).title = getString(R.string.nav_notifications_count, it)
            adapter.notifyDataSetChanged()
        }, { L.w(it) })
    }

    /**
     * The chosen entry is acted on only once the drawer has closed.
     */
    fun onEvent(e: DrawerMenuEvent) {
        // first() takes the next close only, so one tap opens one entry. The subscription comes
        // before closeDrawers so that the close it waits for follows it.
        drawerClosed.first().subscribe { openEntry(e.id) }
        closeDrawers()
    }

    private fun openEntry(id: Int) {
        when (id) {
            // Both are fragments of this screen and are switched in place rather than started.
            R.id.nav_contacts, R.id.nav_search -> select(id)
            R.id.nav_connect -> activity<ConnectActivity>().start()
            R.id.nav_invite -> activity<InviteActivity>().start()
            R.id.nav_notifications -> activity<NotificationsActivity>().start()
            R.id.nav_blockings -> activity<BlockingsActivity>().start()
            R.id.nav_settings -> activity<SettingsActivity>().start()
            in editModes -> activity<EmailSignupActivity>().extra(EmailSignupActivity.EXTRA_EDIT_MODE, editModes[id]).start()
            // On success the drawer is rebuilt so the link entry gives way to the unlink one.
            R.id.nav_link_facebook -> ParseHelper.linkFacebook(this, FACEBOOK_LINK).async2ui(this).subscribe({ refreshDrawer() }, { logger(it) })
            R.id.nav_unlink_facebook -> activity<UnlinkActivity>().start()
            R.id.nav_deactivate -> DeactivateDialog(this).show()
            R.id.nav_logout -> {
                ParseUser.logOut()
                // The user is logged out first. CLEAR_TASK with NEW_TASK then drops this screen
                // and its back stack, so Back cannot return to it.
                activity<SplashActivity>().flags(Intent.FLAG_ACTIVITY_CLEAR_TASK, Intent.FLAG_ACTIVITY_NEW_TASK).start()
            }
        }
    }

    /**
     * This relies on the tags given in onCreate, the drawer ids as strings; an id without a
     * fragment would be shown as null.
     */
    private fun select(id: Int) {
        supportFragmentManager.beginTransaction().apply {
            listOf(R.id.nav_contacts, R.id.nav_search).forEach {
                val f = supportFragmentManager.findFragmentByTag("$it")
                // Showing one and hiding the other happen in one transaction, so both are never
                // visible at once.
                if (it == id) show(f) else hide(f)
            }
        }.commit()
        Bus.post(MainActivityFragmentSelectedEvent())
    }
}
