/*
 * Creates a new Saripaar Validator bound to the wizard fragment on each call.
 */
package com.obsatix.ui

import com.obsatix.ui.EmailSignupActivity.WizardFragment
import com.mobsandgeeks.saripaar.Validator

internal class WizardValidatorFactory(val fragment: WizardFragment)
        : () -> Validator {

    override fun invoke() = Validator(fragment)
}
