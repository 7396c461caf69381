/*
 * For flatMap-style use: turns a KUser list into an Observable that emits each user in order.
 */
package com.obsatix.helpers

import com.obsatix.data.KUser
import rx.Observable
import rx.functions.Func1
import rx.lang.kotlin.asObservable

object ProfileListToObservable : Func1<List<KUser>, Observable<KUser>> {

    override fun call(it: List<KUser>) = it.asObservable()

}
