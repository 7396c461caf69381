/*
 * Success callback that runs the submitted lambda and ignores the KUser.
 */
package com.obsatix.ui

import com.obsatix.data.KUser

import rx.functions.Action1

internal class PersonalEmailSubmitted(val submitted: () -> Unit)
        : Action1<KUser> {

    override fun call(user: KUser) = submitted()
}
