// Small replacement for the rx.lang.kotlin helpers the app imports (asObservable, defer, just):
// no RxKotlin release usable from Kotlin 2 still has them. Each one hands on to RxJava 1.
package rx.lang.kotlin

import rx.Observable
import rx.Subscriber

fun <T> T.asObservable(): Observable<T> = Observable.just(this)

fun <T> Iterable<T>.asObservable(): Observable<T> = Observable.from(this)

fun <T> ((Subscriber<in T>) -> Unit).asObservable(): Observable<T> = Observable.create { this(it) }

@JvmName("asObservableOf")
fun <T> asObservable(body: (Subscriber<in T>) -> Unit): Observable<T> = body.asObservable()

fun <T> defer(factory: () -> Observable<T>): Observable<T> = Observable.defer { factory() }

@JvmName("deferThis")
fun <T> (() -> Observable<T>).defer(): Observable<T> = defer(this)

fun <T> just(value: T): Observable<T> = Observable.just(value)
