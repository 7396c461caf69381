package com.obsatix.ui

import android.view.View

import com.obsatix.R
import com.obsatix.ui.EmailSignupActivity.AdditionalInfoFragment
import com.obsatix.utils.ToastDuration
import com.obsatix.utils.toast

/**
 * Shows the Twitter help text as a long toast rather than opening a page.
 */
internal class TwitterHelpClick(val fragment: AdditionalInfoFragment) : (View) -> Unit {
    override fun invoke(p1: View) {
        (fragment.activity as EmailSignupActivity).toast(R.string.help_twitter, ToastDuration.LONG)
    }
}
