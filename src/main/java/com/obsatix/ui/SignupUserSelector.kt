/*
 * Three-argument combiner that discards the Blockers and Blockings values and passes the KUser
 * through unchanged.
 */
package com.obsatix.ui

import com.obsatix.data.Blockers
import com.obsatix.data.Blockings
import com.obsatix.data.KUser

import rx.functions.Func3

internal object SignupUserSelector : Func3<Blockers, Blockings, KUser, KUser> {

    override fun call(t1: Blockers,
            t2: Blockings,
            t3: KUser): KUser
    {
        return t3
    }
}
