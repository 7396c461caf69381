/*
 * A login dialog, anchored at the bottom of the screen, that checks the email and password with
 * Saripaar and logs in through ParseHelper. It then opens the main screen or the email signup
 * screen, depending on whether the user's signup is complete. The forgot-password text runs a
 * second validator over the same email field and asks for a password reset. onViewCreated must
 * assign the annotated fields before either validator runs. While a login is in flight, the dialog
 * cannot be cancelled and the button shows a spinner; the error path undoes both.
 */
package com.obsatix.ui

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.obsatix.FragmentStarter
import com.obsatix.IntentBuilder
import com.obsatix.Prefs
import com.obsatix.R
import com.obsatix.Validation
import com.obsatix.async2ui
import com.obsatix.bind
import com.obsatix.helpers.ParseHelper
import com.obsatix.utils.L
import com.obsatix.utils.findView
import com.obsatix.utils.getErrorMessageId
import com.obsatix.utils.inject
import com.obsatix.utils.plusAssign
import com.obsatix.utils.preferences
import com.obsatix.utils.rootCause
import com.obsatix.utils.text
import com.obsatix.utils.toast
import com.mobsandgeeks.saripaar.Validator
import com.mobsandgeeks.saripaar.annotation.Email
import com.mobsandgeeks.saripaar.annotation.Password
import com.mobsandgeeks.saripaar.annotation.Required
import com.parse.ParseException
import com.parse.ParseInstallation

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable

import rx.schedulers.Schedulers

class LoginDialogFragment : DialogFragment(), Validation {

    // Saripaar reads annotated fields that hold a View, so these two are set in onViewCreated.
    @Email(messageResId = R.string.signup_invalid_email, order = 1)
    @Required(order = 0)
    lateinit var email: EditText

    /**
     * The order values continue after the email rules, so this rule is checked after them.
     */
    @Password(order = 2)
    lateinit var password: EditText

    val forgotPassword: TextView by inject()

    val loginBtn: Button by inject(R.id.loginBtn)

    /**
     * It is built on first use, which only happens from a click handler, so the annotated fields
     * are assigned by then.
     */
    override val validator: Validator by lazy { Validator(this) }

    private val prefs: Prefs by preferences()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog and its window exist at this point; the !! throws if the fragment runs
        // without a dialog.
        dialog.window!!.attributes.windowAnimations = R.style.LoginDialogAnimation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This drops the title area but keeps the theme already set.
        setStyle(STYLE_NO_TITLE, theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val window = dialog.window!!
        window.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)

        return inflater.inflate(R.layout.dialog_login, container, true)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        email = view!!.findView(R.id.email)
        password = view.findView(R.id.password)
        // The whole text is wrapped in a ClickableSpan from 0 to its length; the reset work itself
        // is attached by the listener below.
        val s = forgotPassword.text
        val ss = SpannableString(s)
        val clickable1 = object : ClickableSpan() {
            override fun onClick(widget: View) {

            }
        }
        ss.setSpan(clickable1, 0, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        forgotPassword.text = ss
        forgotPassword += {
            ResetPassValidator(email).validate({
                // The indicator is hidden through doOnUnsubscribe when the reset subscription
                // ends.
                val pr = IndeterminateProgress(activity)
                ParseHelper.resetPassword(email.text()).async2ui(activity)
                        .doOnUnsubscribe { pr.hide() }
                        .subscribe({
                            // activity?.apply skips the toast if the fragment is no longer
                            // attached.
                            activity?.apply {
                                toast(R.string.reset_password_success)
                            }
                        }, {
                            L.e(it)
                            it.rootCause().let {
                                // A missing email gets its own message; any other root cause is
                                // mapped through getErrorMessageId.
                                if (it is ParseException && it.code == ParseException.EMAIL_NOT_FOUND) {
                                    activity?.apply {
                                        toast(R.string.reset_password_fail)
                                    }
                                } else {
                                    activity?.apply {
                                        toast(it.getErrorMessageId())
                                    }
                                }
                            }
                        })
            }, {
                // A failed reset validation is only logged, unlike a failed login validation,
                // which shows a toast.
                L.v(it)
            })

        }

        loginBtn += {
            validate({ validationSuccess() }, {
                activity.toast(it)
            })
        }

        // The stored user is written after a successful login, so a returning user only needs to
        // type the password.
        if (prefs.lastUser().isNotEmpty()) {
            email.setText(prefs.lastUser())
            password.requestFocus()
        }

    }

    fun validationSuccess() {
        // This blocks dismissal while the login runs; the error callback turns it back on.
        isCancelable = false

        val progressBar =
                CircularProgressDrawable.Builder(activity).build()
                        .apply {
                            // setCompoundDrawables draws with the bounds as set, so they must be
                            // set first; here that is a 30 by 30 box placed 5 px from the left.
                            bounds = Rect(5, 0, 35, 30)
                            loginBtn.setCompoundDrawables(this, null, null, null)
                            // start is posted to the button, so the animation begins on the UI
                            // thread after the drawable is attached.
                            loginBtn.post { start() }
                            loginBtn.isEnabled = false
                        }

        // The login request is subscribed on the io scheduler.
        ParseHelper.login(email.text(), password.text())
                .bind(activity)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    prefs.lastUser(it.username)
                    // This links the device installation to the logged-in user and saves it
                    // without waiting.
                    ParseInstallation.getCurrentInstallation().put("user", it)
                    ParseInstallation.getCurrentInstallation().saveInBackground()
                    // An inactive account is marked active again on login.
                    if(!it.active){
                        it.active = true
                        it.saveInBackground()
                    }
                    // CLEAR_TASK with NEW_TASK empties the back stack, so Back does not return to
                    // this login.
                    if (it.signupComplete) {
                        IntentBuilder(FragmentStarter(this), Intent(activity, MainActivity::class.java))
                                .flags(Intent.FLAG_ACTIVITY_CLEAR_TASK, Intent.FLAG_ACTIVITY_NEW_TASK)
                                .start()
                    } else {
                        IntentBuilder(FragmentStarter(this), Intent(activity, EmailSignupActivity::class.java))
                                .flags(Intent.FLAG_ACTIVITY_CLEAR_TASK, Intent.FLAG_ACTIVITY_NEW_TASK)
                                .start()
                    }
                }, {
                    // This undoes each step of validationSuccess so the user can try again.
                    progressBar.stop()
                    loginBtn.setCompoundDrawables(null, null, null, null)
                    loginBtn.isEnabled = true
                    isCancelable = true
                    it.rootCause().let { e ->
                        L.e(it)
                        activity?.apply {
                            // OBJECT_NOT_FOUND is shown as an invalid login; other errors go
                            // through getErrorMessageId.
                            toast(if (e is ParseException && e.code == ParseException.OBJECT_NOT_FOUND)
                                R.string.error_invalid_login
                            else
                                e.getErrorMessageId())
                        }

                    }

                })
    }


    /**
     * This is a separate validation target holding the same EditText, so a reset checks only the
     * email rules and not the password rule.
     */
    inner class ResetPassValidator(val view: EditText) : Validation {
        @Email(messageResId = R.string.signup_invalid_email, order = 1)
        @Required(order = 0)
        val email: EditText = view

        override val validator: Validator by lazy { Validator(this) }
    }


}
