/*
 * Shows a picked LocalDate in the birthday field and stores it on the activity's user.
 */
package com.obsatix.ui

import com.obsatix.ui.EmailSignupActivity.BirthdayFragment

import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

import rx.functions.Action1

internal class BirthdayPicked(val fragment: BirthdayFragment) : Action1<LocalDate> {

    override fun call(date: LocalDate) {
        // The text uses the locale-dependent short date style, while the user gets a
        // java.util.Date.
        date.toString(DateTimeFormat.shortDate()).apply {
            fragment.birthday.setText(this)
            (fragment.activity as EmailSignupActivity).user.birthday =
                date.toDate()
        }
    }
}
