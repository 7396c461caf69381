package com.obsatix.ui

/**
 * Validation callback that hands the current page to onLastPageValidated.
 */
internal class FinishValidated(val activity: EmailSignupActivity)
        : () -> Unit {

    /**
     * The current item is read again when validation completes.
     */
    override fun invoke() =
            activity.onLastPageValidated(
                    activity.pagerAdapter.currentItem)
}
