package com.obsatix.helpers

import com.obsatix.data.KPhone
import com.parse.ParseQuery
import rx.Observable
import rx.lang.kotlin.asObservable

/**
* Filter the given list of phones and return back the one that are in parse
 */
internal class PhonesFromParseAction(private val phones: List<String>): ()-> Observable<KPhone> {

    override fun invoke(): Observable<KPhone> {
        // find blocks and emits each matching row; numbers must be stored exactly as the contacts
        // give them.
        return ParseQuery.getQuery(KPhone::class.java)
                        .whereContainedIn("phoneNumber", phones)
                        .find()
                        .asObservable()
    }

}
