/*
 * Click handler that forwards any view click to the birthday fragment's onBirthday.
 */
package com.obsatix.ui

import android.view.View

import com.obsatix.ui.EmailSignupActivity.BirthdayFragment

internal class BirthdayClick(val fragment: BirthdayFragment): (View) -> Unit {
    override fun invoke(p1: View) {
        fragment.onBirthday()
    }
}
