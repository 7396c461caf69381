/*
 * Next-button handler that validates the current wizard page and continues through NextValidated.
 */
package com.obsatix.ui

import android.view.View

internal class NextClick(val activity: EmailSignupActivity) : (View) -> Unit {

    override fun invoke(p1: View) =
            activity.pagerAdapter.currentItem.validate(
                    NextValidated(activity))
}
