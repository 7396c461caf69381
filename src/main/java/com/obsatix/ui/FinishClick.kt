/*
 * Finish-button handler that validates the current wizard page, continuing through FinishValidated
 * only if validation succeeds.
 */
package com.obsatix.ui

import android.view.View

internal class FinishClick(val activity: EmailSignupActivity) : (View) -> Unit {

    override fun invoke(p1: View) =
            activity.pagerAdapter.currentItem.validate(
                    FinishValidated(activity))
}
