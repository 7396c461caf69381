/*
 * Checks the invite screen against the device contacts and the server. Contacts already known as
 * members are dropped, each remaining contact can be invited by mail or by SMS, and invite-all
 * mails the listed contacts.
 */
package com.obsatix.ui

import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.obsatix.AppTest
import com.obsatix.FakeContacts
import com.obsatix.R
import com.obsatix.data.KEmail
import com.obsatix.helpers.Contact
import com.obsatix.member
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.net.URLEncoder

class InviteActivityTest : AppTest() {

    @Test fun listsTheContactsWhoAreNotMembersAndInvitesOneOrAll() {
        val kim = member("Kim")
        // A KEmail row holding Kim's address is what marks her contact as belonging to a member.
        KEmail().apply { email = kim.email }.save()
        // Mia, signed up last, is the current user.
        member("Mia")
        val ann = unique("ann") + "@example.com"
        val bob = unique("bob") + "@example.com"
        FakeContacts.install(
                Contact("1", "Kim Member", "k", emails = listOf(kim.email)),
                Contact("2", "bob Stranger", "b", emails = listOf(bob), phones = listOf("+1 650 253 0002")),
                Contact("3", "Ann Stranger", "a", emails = listOf(ann)))

        val activity = Robolectric.buildActivity(InviteActivity::class.java).setup().get()
        val list = activity.findViewById(R.id.listView) as RecyclerView
        // Only the two strangers are listed; Kim's entry is filtered out.
        waitFor { list.childCount == 2 }
        assertEquals(listOf("Ann Stranger", "bob Stranger"),
                (0 until 2).map { list.getChildAt(it).findViewById<TextView>(android.R.id.text1)!!.text.toString() })

        // one address: the mail opens at once; an address and a number: the user picks the SMS
        list.getChildAt(0).performClick()
        // With a single address, the mail intent starts at once and is addressed to it.
        assertEquals(ann, shadowOf(activity).nextStartedActivity.data!!.schemeSpecificPart)
        list.getChildAt(1).performClick()
        // Item 1 of the choice dialog is the SMS to the contact's number.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val sms = shadowOf(activity).nextStartedActivity
        assertEquals("+1 650 253 0002", sms.getStringExtra("address"))
        assertEquals(activity.getString(R.string.invitation), sms.getStringExtra("sms_body"))

        shadowOf(activity).clickMenuItem(R.id.action_invite_all)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Only the two non-members are mailed.
        waitFor { ShadowToast.getTextOfLatestToast() == "2 invitations sent" }
        // ${'$'} writes a literal dollar sign inside the raw string, giving Parse's $in operator;
        // the count of 2 shows that Kim got no mail.
        val mails = server("GET", "classes/SentMail?where=" +
                URLEncoder.encode("""{"to":{"${'$'}in":${JSONArray(listOf(ann, bob, kim.email))}}}""", "UTF-8"))
        assertEquals(2, mails.getJSONArray("results").length())
    }
}
