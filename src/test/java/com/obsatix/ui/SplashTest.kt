/*
 * Tests the way in to the app under Robolectric: DispatchActivity sending a newcomer to the
 * splash, the splash pager, the login dialog (good and wrong password, field checks, password
 * reset) and Facebook sign-in. The helpers chain together: splash() builds the activity,
 * loginDialog() taps the login button and runs the main looper so the fragment transaction
 * commits, fill() types the fields, and logIn() does all three and submits. The @After hook clears
 * the Facebook identity, so a test that sets one cannot make a later sign-in succeed.
 */
package com.obsatix.ui

import android.content.Intent
import android.graphics.drawable.Animatable
import android.os.Looper
import android.support.v4.view.ViewPager
import com.obsatix.AppTest
import com.obsatix.R
import com.obsatix.member
import com.parse.ParseFacebookUtils
import com.parse.ParseUser
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URLEncoder

class SplashTest : AppTest() {

    @After fun noFacebook() = ParseFacebookUtils.setStandInIdentity(null)

    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /** Clicks a splash button and waits for the activity it starts. */
    private fun started(a: SplashActivity): Intent {
        var next: Intent? = null
        // nextStartedActivity removes what it returns, so the intent is captured on the same poll
        // that finds it.
        waitFor { shadowOf(a).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /** Opens the login dialog from the splash. */
    private fun loginDialog(a: SplashActivity = splash()): LoginDialogFragment {
        a.findViewById(R.id.splashLogin)!!.performClick()
        // The dialog is added by a fragment transaction, which only runs once the main looper
        // idles; without this, findFragmentByTag gives null.
        shadowOf(Looper.getMainLooper()).idle()
        return a.supportFragmentManager.findFragmentByTag("login") as LoginDialogFragment
    }

    private fun LoginDialogFragment.fill(email: String, password: String) = apply {
        this.email.setText(email)
        this.password.setText(password)
    }

    private fun logIn(email: String, password: String) =
            splash().also { loginDialog(it).fill(email, password).loginBtn.performClick() }

    @Test fun freshInstallShowsSplashWithFourPages() {
        val dispatch = Robolectric.buildActivity(DispatchActivity::class.java).setup().get()
        assertEquals(SplashActivity::class.java.name, shadowOf(dispatch).nextStartedActivity.component!!.className)
        // The pager adapter must hold exactly four pages.
        assertEquals(4, (splash().findViewById(R.id.pager) as ViewPager).adapter!!.count)
    }

    @Test fun goodPasswordReactivatesAndOpensMainScreen() {
        // An inactive member who has finished signup is the case where a successful login must
        // switch the account back on.
        val m = member("Ann").apply { signupComplete = true; active = false; save() }
        ParseUser.logOut()
        val a = splash()
        val d = loginDialog(a).fill(m.username, "secret").apply { loginBtn.performClick() }
        val next = started(a)
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(m.objectId, ParseUser.getCurrentUser().objectId)
        // Reactivation is saved in the background after the main screen starts, so the test polls
        // the stored record.
        waitFor { server("GET", "users/" + m.objectId).getBoolean("active") }
        // The login's spinner never ends; stopped, a second dialog can open and shows the user.
        (d.loginBtn.compoundDrawables[0] as Animatable).stop()
        ParseUser.logOut()
        // A new dialog fills its email field from the user who logged in last.
        assertEquals(m.username, loginDialog().email.text.toString())
    }

    @Test fun wrongPasswordShowsInvalidLogin() {
        val m = member("Bob")
        ParseUser.logOut()
        logIn(m.username, "wrong")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // A wrong password shows a toast and leaves nobody logged in.
        assertEquals(string(R.string.error_invalid_login), ShadowToast.getTextOfLatestToast())
        assertNull(ParseUser.getCurrentUser())
    }

    @Test fun fieldChecksShowTheFieldsError() {
        val a = splash()
        val d = loginDialog(a).fill("", "x").apply { loginBtn.performClick() }
        // An empty email fails before any format check, with this literal message.
        assertEquals("This field is required.", d.email.error.toString())
        d.email.setText("not-an-email")
        d.loginBtn.performClick()
        assertEquals(string(R.string.signup_invalid_email), d.email.error.toString())
        // Neither failed check starts an activity.
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test fun resetPasswordMailsTheMember() {
        val m = member("Cat")
        ParseUser.logOut()
        val d = loginDialog().fill(m.email, "").apply { forgotPassword.performClick() }
        waitFor { ShadowToast.getTextOfLatestToast() == string(R.string.reset_password_success) }
        val mails = { to: String -> server("GET", "classes/SentMail?where=" +
                URLEncoder.encode(JSONObject().put("to", to).toString(), "UTF-8")).getJSONArray("results").length() }
        waitFor { mails(m.email) == 1 }
        // an email no member has: the app's own answer, and no mail
        val unknown = unique("nobody") + "@example.com"
        d.fill(unknown, "").forgotPassword.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == string(R.string.reset_password_fail) }
        // An unknown address gets the failure toast, and no mail is stored for it.
        assertEquals(0, mails(unknown))
    }

    @Test fun facebookSignInMakesNewMemberWhoGoesToSignup() {
        val id = unique("fb")
        ParseFacebookUtils.setStandInIdentity(id)
        val a = splash()
        a.findViewById(R.id.splashFacebook)!!.performClick()
        // The splash hands a new Facebook member to DispatchActivity, which is built from that
        // intent to see where it sends them.
        val dispatch = Robolectric.buildActivity(DispatchActivity::class.java, started(a)).setup().get()
        assertEquals("com.obsatix.ui.EmailSignupActivity", shadowOf(dispatch).nextStartedActivity.component!!.className)
        val saved = server("GET", "users/" + ParseUser.getCurrentUser().objectId)
        // The stored user must carry the Facebook id in its authData.
        assertEquals(id, saved.getJSONObject("authData").getJSONObject("facebook").getString("id"))
    }

    @Test fun cancelledFacebookSignInStaysOnSplash() {
        val a = splash()
        // No identity is set here, so ParseFacebookUtils.logIn reports done with neither user nor
        // error, as a cancelled sign-in.
        a.findViewById(R.id.splashFacebook)!!.performClick()
        // Twenty idles with short sleeps give any background callback time to post back before the
        // test asserts that nothing started.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertNull(shadowOf(a).nextStartedActivity)
        assertNull(ParseUser.getCurrentUser())
    }
}
