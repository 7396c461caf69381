package com.obsatix

import android.os.Bundle
import android.support.v4.app.Fragment

import rx.subjects.PublishSubject

open class RxService : Fragment() {

    protected val onDestroy: PublishSubject<Unit> = PublishSubject.create<Unit>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    final override fun onDestroy() {
        super.onDestroy()
        onDestroy.onNext(Unit)
    }

}
