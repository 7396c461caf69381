/*
 * Sends a password-reset request for the given email, then emits a single Unit.
 */
package com.obsatix.helpers

import com.parse.ParseUser
import rx.Observable
import rx.lang.kotlin.asObservable

class RequestPasswordResetFunction(private val email: String) : () -> (Observable<Unit>) {
    override fun invoke(): Observable<Unit> {
        // Runs synchronously, so a failure is thrown from invoke.
        ParseUser.requestPasswordReset(email)
        return Unit.asObservable()
    }
}
