/*
 * Exercises the contact screens over one shared setup. friendship() signs up Olga, saves four
 * typed items and a Friendship from Olga to Mia, then reads it back through Mia's friend list so
 * the screens can find it by objectId. open() builds any ContactActivityBase subclass from a
 * single string extra and waits for Olga's name in the title, which each test relies on before
 * reading sections. The tests cover what a friend shares, removing a friend, blocking and
 * unblocking from several screens, and the limited profile of someone who is not a friend.
 */
package com.obsatix.ui

import android.content.ClipboardManager
import android.content.ContentProviderResult
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.provider.ContactsContract
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.obsatix.AppTest
import com.obsatix.R
import com.obsatix.data.ExtractPolicy
import com.obsatix.data.Friendship
import com.obsatix.data.KAddress
import com.obsatix.data.KEmail
import com.obsatix.data.KPhone
import com.obsatix.data.KSocial
import com.obsatix.data.KUser
import com.obsatix.data.Type
import com.obsatix.helpers.ParseHelper
import com.obsatix.member
import com.obsatix.utils.findView
import com.parse.ParseObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

class ContactActivityTest : AppTest() {

    /**
     * Set by friendship() or directly by a test; isBlocked() reads both fields, so it must run
     * after one of them.
     */
    private lateinit var olga: KUser
    private lateinit var me: KUser

    /** Olga shares a phone, an email, a social handle and an address with me; I am logged in. */
    private fun friendship(): Friendship {
        // The city and the employer become the two basic info rows, in that order.
        olga = member("Olga").apply { currentCity = "Oslo"; employer = "Acme"; save() }
        val phone = KPhone().apply { phoneNumber = "+4712345678"; phoneType = Type.PERSONAL }
        val email = KEmail().apply { email = "olga@example.com"; emailType = Type.WORK }
        val social = KSocial().apply { network = "twitter"; handle = "olga"; type = Type.PERSONAL; active = true }
        val address = KAddress().apply { street1 = "1 Main St"; city = "Oslo"; addressType = Type.PERSONAL; active = true }
        ParseObject.saveAll(listOf(phone, email, social, address))
        // Signed up second, Mia is the current user whose friend list is read below.
        me = member("Mia")
        Friendship().apply {
            fromUser = olga; toUser = me
            phones = listOf(phone); emails = listOf(email); socials = listOf(social); addresses = listOf(address)
        }.save()
        // as the contacts list does: the friends come from the server and are pinned
        return me.getFriends(policy = ExtractPolicy.REMOTE).toBlocking().first().single()
    }

    /**
     * Waiting for the title means the member has loaded, so callers can read the basic sections
     * without a further wait.
     */
    private fun <T : ContactActivityBase> open(klass: Class<T>, extra: String, id: String): T =
            Robolectric.buildActivity(klass, Intent().putExtra(extra, id)).setup().get().also { a ->
                waitFor { a.findView<TextView>(R.id.title).text == "Olga Tester" }
            }

    private fun rows(a: ContactActivityBase, id: Int) = a.findView<ContactInfoView>(id)

    /**
     * Reads the R.id.text label of every row in a section, in display order.
     */
    private fun texts(v: ContactInfoView) = (0 until v.childCount).map { v.getChildAt(it).findView<TextView>(R.id.text).text.toString() }

    /**
     * Asks the server rather than the screen, so it reflects a block or unblock only once that has
     * been saved.
     */
    private fun isBlocked() = ParseHelper.getBlockingsRemote(me).toBlocking().single().any { it.objectId == olga.objectId }

    @Test fun showsWhatAFriendSharesAndActsOnIt() {
        val a = open(ContactActivity::class.java, ContactActivity.EXTRA_FRIENDSHIP, friendship().objectId)
        // The address and social rows appear later than the title, hence the second wait.
        waitFor { rows(a, R.id.addressInfo).childCount == 1 && rows(a, R.id.socialInfo).childCount == 1 }
        assertEquals(listOf("Oslo", "Acme"), texts(rows(a, R.id.basicInfo)))
        assertEquals(listOf("olga@example.com"), texts(rows(a, R.id.emailInfo)))
        assertEquals(listOf("olga"), texts(rows(a, R.id.socialInfo)))
        // An address shows its street and its city on separate lines.
        assertEquals(listOf("1 Main St\nOslo"), texts(rows(a, R.id.addressInfo)))
        val phone = rows(a, R.id.phoneInfo).getChildAt(0)
        assertEquals("Personal", phone.findView<TextView>(R.id.type).text.toString())

        phone.findView<View>(R.id.callBtn).performClick()
        val dial = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The call button dials rather than calls: it sends ACTION_DIAL with a tel: URI of the
        // stored number.
        assertEquals("tel:+4712345678", dial.dataString)

        // A long press on an address copies the same two-line text that is shown on screen.
        rows(a, R.id.addressInfo).getChildAt(0).performLongClick()
        val clip = a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("1 Main St\nOslo", clip.primaryClip!!.getItemAt(0).text)
        waitFor { ShadowToast.getTextOfLatestToast() == a.getString(R.string.contact_info_address_copied) }

        shadowOf(a).clickMenuItem(R.id.action_save)
        // Saving asks for confirmation first; the positive button goes ahead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val ops = { shadowOf(a.contentResolver).getContentProviderOperations(ContactsContract.AUTHORITY) }
        // The save is a batch of four operations on the contacts provider.
        waitFor { ops().size == 4 }
        waitFor { ShadowToast.getTextOfLatestToast() == a.getString(R.string.contact_info_contact_saved) }
        // The name row refers back to an earlier insert. Resolving it against one result with a
        // count of 1 fills that reference, so the row's values can be read.
        val name = ops()[1].resolveValueBackReferences(arrayOf(ContentProviderResult(1)), 1)!!
        assertEquals("Olga", name.getAsString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME))
        assertEquals("Tester", name.getAsString(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME))
    }

    @Test fun removeDropsTheFriendship() {
        val a = open(ContactActivity::class.java, ContactActivity.EXTRA_FRIENDSHIP, friendship().objectId)
        // Removing finishes the screen and deletes the friendship, so afterwards no Friends row
        // points to Mia.
        shadowOf(a).clickMenuItem(R.id.action_remove)
        waitFor { a.isFinishing }
        assertEquals(a.getString(R.string.contact_removed), ShadowToast.getTextOfLatestToast())
        assertEquals(0, server("GET", "classes/Friends?where=" + java.net.URLEncoder.encode(
                """{"toUser":{"__type":"Pointer","className":"_User","objectId":"${me.objectId}"}}""", "UTF-8")).getJSONArray("results").length())
    }

    /**
     * Blocks Olga from the friendship screen, then checks the blockings list, the friendship
     * screen's menu and the blocked screen, and unblocks last. The whole run must end within
     * 120000 ms.
     */
    @Test(timeout = 120000) fun blockedFriendIsListedAndCanBeUnblockedBlockedAndRemoved() {
        val id = friendship().objectId
        val a = open(ContactActivity::class.java, ContactActivity.EXTRA_FRIENDSHIP, id)
        // Blocking finishes the screen once the block is saved.
        shadowOf(a).clickMenuItem(R.id.action_block_user)
        waitFor { a.isFinishing }
        assertTrue(isBlocked())

        val blockings = Robolectric.buildActivity(BlockingsActivity::class.java).setup().get()
        val list = blockings.findView<RecyclerView>(R.id.listView)
        // The list fills asynchronously, and Olga should be its only entry.
        waitFor { list.childCount == 1 }
        assertEquals("Olga Tester", list.getChildAt(0).findView<TextView>(android.R.id.text1).text.toString())
        list.getChildAt(0).performClick()
        val next = shadowOf(blockings).nextStartedActivity
        assertEquals(ContactBlockedActivity::class.java.name, next.component!!.className)

        // the friendship is still pinned: its screen now offers unblock instead of block
        val again = open(ContactActivity::class.java, ContactActivity.EXTRA_FRIENDSHIP, id)
        // The menu is read once; waiting on the same object works because its items' visibility
        // changes after loading.
        val menu = shadowOf(again).optionsMenu
        waitFor { menu.findItem(R.id.action_unblock_user).isVisible }
        assertFalse(menu.findItem(R.id.action_block_user).isVisible)

        // The blockings list passes the user id under the plain key userId, and the blocked screen
        // is opened with that same key.
        val userId = next.getStringExtra("userId")!!
        val blocked = open(ContactBlockedActivity::class.java, "userId", userId)
        // opened by user id, it has no friendship: the shared sections hide
        waitFor { rows(blocked, R.id.phoneInfo).visibility == View.GONE }
        // tapped before the member has loaded, the unblock waits for them
        val early = Robolectric.buildActivity(ContactBlockedActivity::class.java, Intent().putExtra("userId", userId)).setup().get()
        // Unblock is tapped straight after setup, before the screen's member lookup has had time
        // to finish.
        shadowOf(early).clickMenuItem(R.id.action_unblock)
        waitFor { early.isFinishing }
        assertFalse(isBlocked())
    }

    /**
     * Olga has a city but no employer, so basic info holds a single row. Mia, signed up last, is
     * not her friend.
     */
    @Test fun limitedProfileShowsAMemberWhoIsNoFriend() {
        olga = member("Olga").apply { currentCity = "Oslo"; save() }
        member("Mia")
        val a = open(ContactLimitedActivity::class.java, "userId", olga.objectId)
        assertEquals(listOf("Oslo"), texts(rows(a, R.id.basicInfo)))
        // Without a friendship nothing shared is shown: the phone section hides and the email
        // section stays empty.
        waitFor { rows(a, R.id.phoneInfo).visibility == View.GONE }
        assertEquals(0, rows(a, R.id.emailInfo).childCount)
    }
}
