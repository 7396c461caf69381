/*
 * Terminal action of the final signup call that dismisses the activity's progress dialog.
 */
package com.obsatix.ui

import rx.functions.Action0

internal class LastPageDone(val activity: EmailSignupActivity): Action0 {

    override fun call() {
        // Attached with finallyDo, so it runs after success or error; a null dialog is skipped.
        activity.dialog?.dismiss()
    }
}
