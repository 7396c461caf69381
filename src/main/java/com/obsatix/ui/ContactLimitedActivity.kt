/*
 * Shows a contact known only by user id: the user comes from a deferred, cached query on objectId,
 * and no friendship is supplied.
 */
package com.obsatix.ui

import android.app.Activity
import android.content.Intent
import com.obsatix.async2ui
import com.obsatix.data.Friendship
import com.obsatix.data.KUser
import com.obsatix.utils.extra
import com.parse.ParseQuery
import rx.Observable
import rx.lang.kotlin.asObservable
import rx.lang.kotlin.defer

class ContactLimitedActivity : ContactActivity() {
    val userId: String by extra()

    override val user = defer { ParseQuery.getQuery(KUser::class.java).whereEqualTo("objectId", userId).first.asObservable() }.async2ui(this).cache()

    override val friendship by lazy { Observable.empty<Friendship>() }

    /**
     * Reports RESULT_OK with the action string under the "action" extra, then closes the screen.
     */
    private fun finish(action: String) {
        setResult(Activity.RESULT_OK, Intent().putExtra("action", action))
        finish()
    }
}
