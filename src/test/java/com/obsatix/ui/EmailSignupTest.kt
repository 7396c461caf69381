/*
 * Drives the signup wizard, a pager of fragment pages, through a new signup and through the edit
 * modes that show only some of the pages. Each test moves on with next(), which presses Next or
 * Finish and waits until the pager advances, the activity finishes or another activity starts.
 * After the last page the tests read the user and detail rows back from the server to check what
 * was saved. Other tests cover single pages: the recreated birthday picker, a taken email, the
 * profile picture and the help links.
 */
package com.obsatix.ui

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import com.obsatix.AppTest
import com.obsatix.R
import com.obsatix.data.KPhone
import com.obsatix.data.NumberType
import com.obsatix.data.Type
import com.obsatix.member
import com.obsatix.utils.findView
import com.obsatix.ui.EmailSignupActivity.*
import com.obsatix.utils.KotlinWorkarounds.EditMode
import com.parse.ParseUser
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URLEncoder
import java.util.Date

class EmailSignupTest : AppTest() {

    /**
     * The cast picks the Serializable overload of putExtra, so a null mode is still a valid extra
     * and starts a plain signup.
     */
    private fun wizard(mode: EditMode? = null) = Robolectric.buildActivity(EmailSignupActivity::class.java,
            Intent().putExtra(EmailSignupActivity.EXTRA_EDIT_MODE, mode as java.io.Serializable?)).setup().get()

    /**
     * Waits until the current page has its view, then casts it to whatever page type the caller
     * names; a wrong type fails only where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> EmailSignupActivity.page(): T { waitFor { pagerAdapter.currentItem.view != null }; return pagerAdapter.currentItem as T }

    /** Next (or Finish on the last page), then waits until the wizard has moved on. */
    private fun EmailSignupActivity.next(done: () -> Boolean = { true }) {
        // The current page is taken before the click, so any later page counts as progress.
        val from = pager.currentItem
        // On the last page only Finish ends the wizard, so the button is chosen by position.
        findView<Button>(if (from == pagerAdapter.pages.size - 1) R.id.finishBtn else R.id.nextBtn).performClick()
        // Progress means a later page, a finishing wizard or a started activity. done() adds the
        // caller's own condition; the personal edit test uses it to wait for isFinishing.
        waitFor { (pager.currentItem > from || isFinishing || shadowOf(this).peekNextStartedActivity() != null) && done() }
    }

    /**
     * The path is given without a classes/ prefix, so the users endpoint can be queried too.
     */
    private fun rows(className: String, where: JSONObject): JSONArray =
            server("GET", "$className?where=" + URLEncoder.encode(where.toString(), "UTF-8")).getJSONArray("results")

    private fun pointer(id: String) = JSONObject().put("__type", "Pointer").put("className", "_User").put("objectId", id)

    /** Fills the account page, the birthday through its picker. */
    private fun EmailSignupActivity.account(login: String) = page<BaseInfoFragment>().apply {
        email.setText(login)
        password.setText("secret")
        birthday.performClick()
        waitFor { ShadowDialog.getLatestDialog() is DatePickerDialog }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(1990, 4, 17) }
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The field fills only after the dialog's callback has run, hence the wait.
        waitFor { birthday.text.isNotEmpty() }
    }

    @Test fun newMemberSignsUpThroughEveryPage() {
        val a = wizard()
        val login = unique("new") + "@example.com"
        // Next is pressed directly here, because next() would wait for a move that a refused page
        // never makes.
        a.account("not-an-email").apply {
            // refused: the malformed email keeps the wizard on this page
            a.findView<Button>(R.id.nextBtn).performClick()
            assertEquals(0, a.pager.currentItem)
            assertNotNull(email.error)
            email.setText(login)
        }
        a.next()
        a.page<FullNameFragment>().apply { firstName.setText("Ann"); lastName.setText("Lee") }
        a.next()
        a.next() // birthday, already given
        a.page<GenderFragment>().gender.check(R.id.female)
        a.next()
        a.next() // no picture
        a.page<EducationFragment>().employer.setText("Acme")
        a.next()
        // The personal email page starts with the login email already filled in.
        assertEquals(login, a.page<PersonalEmailFragment>().email.text.toString())
        a.next()
        a.page<PhoneEmailFragment>().apply {
            // address is dereferenced with !!, so this page must offer an address in a plain
            // signup.
            numbers.values.first().setText("5550101")
            address!!.street.setText("1 Main St"); address!!.city.setText("Springfield")
        }
        a.next()
        a.page<AdditionalInfoFragment>().handles.getValue("twitter").setText("annlee")
        a.next()
        // A second phone page and a second handles page follow, taking the second number and the
        // second handle.
        a.page<PhoneEmailFragment>().numbers.values.first().setText("5550202")
        a.next()
        a.page<AdditionalInfoFragment>().handles.getValue("linkedin").setText("ann-lee")
        // Finish on the last page of a signup starts MainActivity.
        a.next()

        val main = shadowOf(a).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(main.getBooleanExtra(MainActivity.EXTRA_AFTER_SIGNUP, false))
        val user = rows("users", JSONObject().put("username", login)).getJSONObject(0)
        assertEquals("Ann", user.getString("firstName"))
        assertEquals("female", user.getString("gender"))
        assertEquals("Acme", user.getString("employer"))
        assertTrue(user.getBoolean("signupComplete"))
        assertTrue(user.getBoolean("active"))
        // put returns the same object, so from the phone query on, id also carries active=true;
        // the social query builds its own filter without it.
        val id = JSONObject().put("userID", user.getString("objectId"))
        assertEquals(setOf("5550101", "5550202"), rows("classes/KBPhone", id.put("active", true)).let { r ->
            (0 until r.length()).map { r.getJSONObject(it).getString("phoneNumber") }.toSet() })
        assertEquals(1, rows("classes/KBEmail", JSONObject().put("email", login)).length())
        assertEquals("Springfield", rows("classes/ATBAddress", id.put("active", true)).getJSONObject(0).getString("city"))
        assertEquals(2, rows("classes/KBSocial", JSONObject().put("userID", user.getString("objectId"))).length())
        val owner = JSONObject().put("user", pointer(user.getString("objectId")))
        // Signup also creates one Blockers row and one Blockings row that point at the new user.
        assertEquals(1, rows("classes/Blockers", owner).length())
        assertEquals(1, rows("classes/Blockings", owner).length())
    }

    /**
     * The picker is a tagged fragment, so after recreate the fragment manager restores it and its
     * dialog shows again.
     */
    @Test fun birthdayPickerOutlivesARecreatedScreen() {
        val c = Robolectric.buildActivity(EmailSignupActivity::class.java, Intent()).setup()
        c.get().page<BaseInfoFragment>().birthday.performClick()
        waitFor { ShadowDialog.getLatestDialog() is DatePickerDialog }
        c.recreate()
        val picker = c.get().supportFragmentManager.findFragmentByTag("date") as DatePickerFragment
        waitFor { picker.dialog?.isShowing == true }
    }

    @Test fun takenEmailIsRefused() {
        val taken = member("Dup").email
        // Logs out so the wizard signs up afresh, using an email that an existing member already
        // has.
        ParseUser.logOut()
        val a = wizard()
        a.account(taken)
        a.findView<Button>(R.id.nextBtn).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == a.getString(R.string.error_email_taken) }
        // The refusal keeps the wizard on the account page.
        assertEquals(0, a.pager.currentItem)
    }

    @Test fun personalEditChangesAPhoneNumber() {
        val me = member("Pat")
        // me.save() also saves this unsaved phone that it points to, which gives the phone the
        // objectId read at the end.
        val phone = KPhone().apply { phoneNumber = "5551111"; phoneType = Type.PERSONAL; numberType = NumberType.MOBILE }
        me.phones = listOf(phone)
        me.save()
        val a = wizard(EditMode.PERSONAL)
        // Personal edit shows three pages, the second of which is the phone page.
        assertEquals(3, a.pagerAdapter.pages.size)
        a.next()
        a.page<PhoneEmailFragment>().numbers.values.first().apply {
            assertEquals("5551111", text.toString())
            setText("5552222")
        }
        a.next()
        // Finish here closes the wizard, so done() waits for isFinishing.
        a.next { a.isFinishing }
        assertEquals("5552222", server("GET", "classes/KBPhone/${phone.objectId}").getString("phoneNumber"))
        // Unlike a signup, an edit starts no other activity.
        assertFalse(shadowOf(a).peekNextStartedActivity() != null)
    }

    @Test fun pictureIsUploadedAndRemoved() {
        member("Pia").apply { birthday = Date(); save() }
        // In basic edit, three presses of Next reach the picture page.
        val a = wizard(EditMode.BASIC)
        repeat(3) { a.next() }
        val f = a.page<PictureFragment>()
        f.view!!.findView<Button>(R.id.pictureBtn).performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).nextStartedActivityForResult.intent.action)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "shot.png")
        // Writes a 700 by 500 PNG to the cache file, then calls onActivityResult directly with no
        // data, as a capture into outputFileUri would return.
        file.outputStream().use { Bitmap.createBitmap(700, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        f.outputFileUri = Uri.fromFile(file)
        f.onActivityResult(EmailSignupActivity.PICTURE_REQUEST, Activity.RESULT_OK, null)
        val me = "users/" + a.user.objectId
        // The upload is asynchronous: the user's server row gains profilePicture once it ends, and
        // removing the picture drops that field.
        waitFor { server("GET", me).has("profilePicture") }
        f.view!!.findView<Button>(R.id.removeBtn).performClick()
        waitFor { !server("GET", me).has("profilePicture") }
        // queued behind the screen's saves on the same user, so they have ended before the next test
        a.user.save()
    }

    @Test fun helpLinksOpenTheirPage() {
        member("Hal")
        // In work edit, one press of Next reaches the handles page with its help buttons.
        val a = wizard(EditMode.WORK)
        a.next()
        val f = a.page<AdditionalInfoFragment>()
        f.view!!.findView<View>(R.id.twitterHelp).performClick()
        // The Twitter help is only a toast, while the Facebook help starts another screen.
        waitFor { ShadowToast.getTextOfLatestToast() == a.getString(R.string.help_twitter) }
        f.view!!.findView<View>(R.id.facebookHelp).performClick()
        val help = shadowOf(a).nextStartedActivity
        // The started intent is replayed into WebHelpActivity; the first content child of that
        // screen is the WebView whose last loaded URL is checked.
        val web = Robolectric.buildActivity(WebHelpActivity::class.java, help).setup().get()
        val page = shadowOf(web.findView<ViewGroup>(android.R.id.content).getChildAt(0) as WebView).lastLoadedUrl
        assertEquals("http://signup-help.example/facebook", page)
    }
}
