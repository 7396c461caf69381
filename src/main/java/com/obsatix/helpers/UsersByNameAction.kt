package com.obsatix.helpers

import com.obsatix.data.KUser
import com.parse.ParseQuery
import rx.Observable
import rx.lang.kotlin.asObservable

/**
 * Find active users, other than the current one, whose first and last names match the words of the query
 */
internal class UsersByNameAction(private val name: String, private val fieldValue: String, private val fieldName: String): ()-> Observable<KUser> {

    override fun invoke(): Observable<KUser> {

        //split like java.lang.String.split: trailing empty parts are dropped
        val separated = name.split(Regex("[^\\w']+")).dropLastWhile { it.isEmpty() }.take(2)

        // An input with no word characters, such as "", leaves no word to match: nobody is found.
        if (separated.isEmpty()) return Observable.empty()
        val queries = mutableListOf<ParseQuery<KUser>>()
        //with two words we try a first/last search, else we only check the first or the last name
        if (separated.count() > 1) {
            //try normal order
            val query = ParseQuery.getQuery(KUser::class.java)
                    .whereMatches("firstName", separated[0], "i")
                    .whereMatches("lastName", separated[1], "i")

            //try reverse order
            val query2 = ParseQuery.getQuery(KUser::class.java)
                    .whereMatches("firstName", separated[1], "i")
                    .whereMatches("lastName", separated[0], "i")

            // Both orders are tried so a name typed as "last first" still matches; the words are
            // regex patterns, so a part like "an" matches "Joanna".
            queries.add(query)
            queries.add(query2)
        } else {
            //if only one word, we'll try first name or last name
            val query2 = ParseQuery.getQuery(KUser::class.java)
                    .whereMatches("firstName", separated[0], "i")

            val query3 = ParseQuery.getQuery(KUser::class.java)
                    .whereMatches("lastName", separated[0], "i")

            queries.add(query2)
            queries.add(query3)
        }

        //create our final query
        val q = ParseQuery.or(queries).
                whereEqualTo("active", true)

        // The extra field filter applies only when a value is given, and is case-insensitive like
        // the name match.
        if (fieldValue.isNotEmpty()) {
            q.whereMatches(fieldName, fieldValue, "i")
        }
        // Needs a logged-in user to read an object id.
        q.whereNotEqualTo("objectId", getCurrentUser().objectId)

        return q.find().asObservable()
    }

}
