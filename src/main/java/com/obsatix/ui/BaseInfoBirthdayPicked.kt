/*
 * Handles a picked LocalDate by showing it in the birthday field and storing it on the activity's
 * user.
 */
package com.obsatix.ui

import com.obsatix.ui.EmailSignupActivity.BaseInfoFragment

import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

import rx.functions.Action1

internal class BaseInfoBirthdayPicked(val fragment: BaseInfoFragment) : Action1<LocalDate> {

    override fun call(date: LocalDate) {
        // Joda's shortDate style follows the device locale, so the same date can display
        // differently per locale.
        date.toString(DateTimeFormat.shortDate()).apply {
            // The cast requires the fragment to be attached to an EmailSignupActivity.
            fragment.birthday.setText(this)
            (fragment.activity as EmailSignupActivity).user.birthday = date.toDate()
        }
    }
}
