/*
 * Shows a validation message string as a toast on the fragment's activity.
 */
package com.obsatix.ui

import com.obsatix.ui.EmailSignupActivity.WizardFragment
import com.obsatix.utils.toast

internal class WizardValidateToast(val fragment: WizardFragment)
        : (String) -> Unit {

    /**
     * The cast requires the activity to be an EmailSignupActivity.
     */
    override fun invoke(p1: String) = fragment.activity.let {
        (it as EmailSignupActivity).toast(p1)
    }
}
