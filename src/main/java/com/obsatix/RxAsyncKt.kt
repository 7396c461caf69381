/*
 * Kotlin extensions over RxJava and RxAndroid for switching threads, tying a stream to an
 * Activity, watching text changes and flattening list streams. async2ui does its work on the io
 * scheduler and delivers on the main thread, or goes through bind when an Activity is given.
 */
package com.obsatix

import android.app.Activity
import android.widget.TextView

import rx.Observable
import rx.Subscriber
import rx.android.events.OnTextChangeEvent
import rx.android.observables.AndroidObservable
import rx.android.observables.ViewObservable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.asObservable
import rx.schedulers.Schedulers

fun <T> Observable<T>.observeMainThread(): Observable<T> {
    return observeOn(AndroidSchedulers.mainThread())
}

fun <T> Observable<T>.async2ui(): Observable<T> {
    return subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

fun <T> Observable<T>.bind(activity: Activity): Observable<T> {
    // Created at bind time rather than on error, so its stack trace records where the stream was
    // bound, not the scheduler thread where the error arose.
    val withTraces = Throwable("Stacktraces below?")
    return AndroidObservable.bindActivity(activity, this)
            .lift(object : Observable.Operator<T, T> {
                override fun call(o: Subscriber<in T>): Subscriber<in T> {
                    // Passing o to the Subscriber constructor shares its subscription list, so
                    // unsubscribing downstream also cancels upstream.
                    return object : Subscriber<T>(o) {
                        override fun onCompleted() {
                            o.onCompleted()
                        }

                        override fun onNext(t: T) {
                            o.onNext(t)
                        }

                        override fun onError(e: Throwable) {
                            // A new wrapper for each error, carrying the binding stack: initCause
                            // can be called once per Throwable, and the stream may error again.
                            o.onError(Throwable(withTraces.message, e).apply { stackTrace = withTraces.stackTrace });
                        }
                    };
                }
            })
}

fun <T> Observable<T>.async2ui(activity: Activity): Observable<T> {
    return subscribeOn(Schedulers.io()).bind(activity)
}

/**
 * With emitInitialValue true, the current text is emitted on subscribe, before any edit.
 */
fun <T : TextView> T.textChanged(emitInitialValue: Boolean = false): Observable<OnTextChangeEvent>
        = ViewObservable.text(this, emitInitialValue)

/**
 * Each emitted list is replayed item by item, e.g. [1, 2] then [3] yields 1, 2, 3.
 */
fun <T> Observable<List<out T>>.flatten(): Observable<T> = this.flatMap { it.asObservable() }
