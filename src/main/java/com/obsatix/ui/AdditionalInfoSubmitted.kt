/*
 * Success callback that ignores the returned KUser and runs the submitted lambda.
 */
package com.obsatix.ui

import com.obsatix.data.KUser

import rx.functions.Action1

internal class AdditionalInfoSubmitted(val submitted: () -> Unit): Action1<KUser> {
    override fun call(t: KUser) {
        submitted()
    }
}
