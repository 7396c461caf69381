/*
 * Error action that passes any Throwable to L.e.
 */
package com.obsatix.ui

import com.obsatix.utils.L

import rx.functions.Action1

internal object PhoneEmailLogError : Action1<Throwable> {
    override fun call(p1: Throwable) = L.e(p1)
}
