/*
 * Holds long-lived work in headless retained fragments and tells subclasses when a fragment is
 * finally destroyed. The rxService helpers look up a fragment by tag and add one only when none is
 * found, so a recreated host gets the same instance back.
 */
package com.obsatix

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.ActionBarActivity

import com.obsatix.utils.L

import rx.subjects.PublishSubject

open class RxService : Fragment() {

    protected val onDestroy: PublishSubject<Unit> = PublishSubject.create<Unit>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With the instance retained, onDestroy runs when the host really goes away, not on
        // rotation.
        retainInstance = true
    }

    final override fun onDestroy() {
        super.onDestroy()
        onDestroy.onNext(Unit)
    }

}

inline fun <reified T : Fragment> ActionBarActivity.rxService(crossinline creator: () -> T, tag: String? = null): T {
    val rxTag = tag ?: T::class.java.simpleName + "RxService"
    var rxf: T? = supportFragmentManager.findFragmentByTag(rxTag) as? T
    if (rxf == null) {
        rxf = creator()
        // commit runs later, so a lookup made before it runs will not find this fragment yet.
        supportFragmentManager.beginTransaction().add(rxf, rxTag).commit()
        L.v(rxf)
    }
    return rxf!!
}

inline fun <reified T : Fragment> Fragment.rxService(crossinline creator: () -> T, tag: String? = null): T {
    val rxTag = tag ?: T::class.java.simpleName + "RxService"
    var rxf: T? = fragmentManager.findFragmentByTag(rxTag) as? T
    if (rxf == null) {
        rxf = creator()
        fragmentManager.beginTransaction().add(rxf, rxTag).commit()
        L.v(rxf)
    }
    return rxf!!
}
