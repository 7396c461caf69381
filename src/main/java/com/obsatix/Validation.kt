/*
 * Runs the held Saripaar validator and routes success to one callback and the reported failure
 * either onto an EditText or to the fail callback.
 */
package com.obsatix

import android.view.View
import android.widget.EditText
import com.mobsandgeeks.saripaar.Rule
import com.mobsandgeeks.saripaar.Validator

interface Validation {
    val validator: Validator

    fun validate(success: () -> Unit, fail: (String) -> Unit) {
        // The listener is replaced on each call, so only the latest callbacks fire.
        validator.setValidationListener(object : Validator.ValidationListener {
            override fun onValidationSucceeded() {
                success()
            }

            override fun onValidationFailed(failedView: View?, failedRule: Rule<*>?) {
                val message = failedRule!!.failureMessage!!
                // For an EditText, the message shows inline with focus, and fail is not called.
                if (failedView is EditText) {
                    failedView.requestFocus()
                    failedView.error = message
                } else fail(message)
            }
        })
        validator.validate()
    }
}
