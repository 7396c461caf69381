package com.obsatix.helpers

import com.obsatix.data.KUser
import com.parse.ParseUser
import rx.Observable
import rx.lang.kotlin.asObservable

/**
* Helper around Parse's login method, giving back the logged in user as an observable
 */
internal class LoginAction(private val username: String, private val password: String): ()-> Observable<KUser> {

    override fun invoke(): Observable<KUser> {
        // logIn blocks until the server answers, so this runs on the thread that invokes it; the
        // cast fails unless Parse hands back a KUser.
        return (ParseUser.logIn(username, password) as KUser).asObservable()
    }

}
