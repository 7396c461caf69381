/*
 * Click handler that forwards any view click to the base-info fragment's onBirthday.
 */
package com.obsatix.ui

import android.view.View

import com.obsatix.ui.EmailSignupActivity.BaseInfoFragment

internal class BaseInfoBirthdayClick(val fragment: BaseInfoFragment) : (View) -> Unit {
    override fun invoke(p1: View) {
        fragment.onBirthday()
    }
}
