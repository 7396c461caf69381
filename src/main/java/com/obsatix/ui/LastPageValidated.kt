/*
 * Runs the final signup save after the last page validates, showing a blocking progress dialog
 * while the activity's signupObservable runs.
 */
package com.obsatix.ui

import android.app.ProgressDialog

import com.obsatix.R
import com.obsatix.bind
import com.obsatix.rem

internal class LastPageValidated(val activity: EmailSignupActivity)
        : () -> Unit {

    override fun invoke() {
        val dialog = ProgressDialog(activity).apply {
            // Not cancelable, so the dialog stays until LastPageDone dismisses it.
            setCancelable(false)
            // The message id is picked by the imported % and / operators applied to whether
            // editMode is null.
            setMessage(
                    activity.getString((activity.editMode == null) %
                            R.string.signup_authorizing / R.string.signup_saving))
            show()
        }

        // Stored before subscribing so LastPageDone finds it even if the observable finishes at
        // once.
        activity.dialog = dialog
        // Set before subscribing so the flag is on the user the signup call uses.
        activity.user.signupComplete = true
        // Success goes to LastPageNext, failure to LastPageError, and the dialog is dismissed in
        // both cases.
        activity.signupObservable.bind(activity)
                .finallyDo(LastPageDone(activity))
                .subscribe(LastPageNext(activity),
                        LastPageError(activity))
    }
}
