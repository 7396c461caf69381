package com.obsatix.helpers

import com.obsatix.data.KEmail
import com.parse.ParseQuery
import rx.Observable
import rx.lang.kotlin.asObservable

/**
* Filter the given list of emails and return back the one that are in parse
 */
internal class EmailsFromParseAction(private val emails: List<String>): ()-> Observable<KEmail> {

    override fun invoke(): Observable<KEmail> {
        // find blocks and emits each matching row; an empty email list yields no rows.
        return ParseQuery.getQuery(KEmail::class.java)
                        .whereContainedIn("email", emails)
                        .find()
                        .asObservable()
    }

}
