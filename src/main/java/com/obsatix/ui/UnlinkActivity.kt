/*
 * Lets the signed-in Parse user drop their Facebook link and switch to an email-and-password
 * login. The form is validated first, then a confirmation dialog runs startUnlinking. That unlinks
 * Facebook in the background, writes the form values onto currentUser, saves it, logs out and
 * restarts at SplashActivity. A progress indicator stays up from the unlink call until either the
 * unlink fails or the save ends.
 */
package com.obsatix.ui

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.obsatix.R
import com.obsatix.Validation
import com.obsatix.annotated.InjectLayout
import com.obsatix.async2ui
import com.obsatix.helpers.currentUser
import com.obsatix.helpers.saveRx
import com.obsatix.utils.findView
import com.obsatix.utils.logger
import com.obsatix.utils.text
import com.obsatix.utils.toast
import com.mobsandgeeks.saripaar.Validator
import com.mobsandgeeks.saripaar.annotation.Email
import com.mobsandgeeks.saripaar.annotation.Password
import com.mobsandgeeks.saripaar.annotation.Required
import com.parse.ParseException
import com.parse.ParseFacebookUtils
import com.parse.ParseUser
import com.parse.SaveCallback

@InjectLayout(res = R.layout.activity_unlink)
class UnlinkActivity : BaseActivity(), Validation {

    override val validator: Validator by lazy { Validator(this) }

    /**
     * The order values make the empty check run before the email format check, with the password
     * checked last. Saripaar reads fields that hold the views, so they are set once the layout is.
     */
    @field:Required(order = 0)
    @field:Email(order = 1, messageResId = R.string.signup_invalid_email)
    lateinit var email: EditText

    @field:Password(order = 2)
    lateinit var password: EditText

    /**
     * Android calls this after the content view is set, so findView can find both fields here,
     * before any validation reads them.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        email = findView(R.id.email)
        password = findView(R.id.password)
    }

    fun unlink(v: View) = validate({ validationSuccess() }, { toast(R.string.sucessfully_unlinked) })

    fun validationSuccess() {
        UnlinkDialog(this) {
            startUnlinking()
        }
    }

    private fun startUnlinking() {
        // Each branch below dismisses this indicator: the failure branch directly, the success
        // branch once the save ends.
        val progress = IndeterminateProgress(this)

        ParseFacebookUtils.unlinkInBackground(currentUser, object : SaveCallback {
            override fun done(e: ParseException?) {
                if (e == null) {
                    // These fields change only after the unlink succeeds. The email serves as both
                    // username and email, and the typed password becomes the new credential.
                    currentUser.facebookID = null
                    currentUser.username = email.text()
                    currentUser.setPassword(password.text())
                    currentUser.email = email.text()

                    // finallyDo dismisses the progress whether the save succeeds or fails. A
                    // failed save is only logged, and the user stays logged in.
                    currentUser.saveRx().finallyDo { progress.dismiss() }.async2ui().subscribe({
                        ParseUser.logOut()
                        // CLEAR_TASK with NEW_TASK removes the existing task, including this
                        // activity, so Back cannot return to it after logout.
                        startActivity(Intent(this@UnlinkActivity, SplashActivity::class.java)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK))
                    }, { e -> logger(e, true) })
                } else {
                    // A failed unlink leaves currentUser untouched.
                    progress.dismiss()
                    logger(e, true)
                }
            }
        })
    }
}
