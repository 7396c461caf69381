package com.obsatix.helpers

import com.obsatix.data.ExtractPolicy
import com.obsatix.data.KUser
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import rx.Observable
import rx.lang.kotlin.asObservable
import rx.lang.kotlin.defer
import rx.schedulers.Schedulers

/**
 * Throws ClassCastException if no user is signed in or the user is not a KUser.
 */
fun getCurrentUser(): KUser = ParseUser.getCurrentUser() as KUser

inline fun <reified T : ParseObject> registerParseObject() {
    ParseObject.registerSubclass(T::class.java)
}

inline fun <reified T : ParseObject> createEmptyParseObject(objectId: String): T {
    return ParseObject.createWithoutData(T::class.java, objectId)
}

/**
 * Keeps only the objectId of obj; its other fields are not copied.
 */
inline fun <reified T : ParseObject> createEmptyParseObject(obj: T): T {
    return ParseObject.createWithoutData(T::class.java, obj.objectId)
}

fun <T : ParseObject> ParseQuery<T>.including(s: String) = apply { include(s) }
fun <T : ParseObject> ParseQuery<T>.cachePolicy(newCachePolicy: ParseQuery.CachePolicy) = apply { cachePolicy = newCachePolicy }


inline fun  <reified T : ParseObject> parseQuery(): ParseQuery<T> {
    return ParseQuery.getQuery(T::class.java)
}

// Saves synchronously on the IO scheduler, then emits the saved object.
fun <T : ParseObject> T.saveRx() = defer { save(); asObservable() }.subscribeOn(Schedulers.io())


// Errors from either source end the stream quietly instead of propagating.
fun ParseUser.getBlockings(policy: ExtractPolicy = ExtractPolicy.LOCAL_REMOTE): Observable<List<KUser>> = defer {
    val local = ParseHelper.getBlockingsLocal(this)
    val remote = ParseHelper.getBlockingsRemote(this)

    // Both sources are built before the policy is read, so the unused one is still created; REMOTE
    // and LOCAL each return just one of them.
    when (policy) {
        ExtractPolicy.REMOTE -> remote
        ExtractPolicy.LOCAL -> local
        // mergeDelayError emits items from both sources and holds back any error until both
        // finish, so one failing source still lets the other deliver its lists.
        ExtractPolicy.LOCAL_REMOTE -> Observable.mergeDelayError(local, remote)
    }
}.onErrorResumeNext(Observable.empty())

// The same user as getCurrentUser(); renamed on the JVM, where both would be getCurrentUser.
@get:JvmName("currentUser")
val currentUser: KUser get() = getCurrentUser()
