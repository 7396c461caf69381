/*
 * Inserts one device contact from a KUser in a single ContentResolver batch: a raw contact row
 * first, then name, phone and email data rows that each point back to it. The batch's results are
 * returned to the caller.
 */
package com.obsatix

import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.Context

import com.obsatix.data.KUser

import java.util.ArrayList

/**
 * Order matters here: every data row takes a back reference to index 0, so the raw contact insert
 * must stay first in the list.
 */
fun Context.addContact(user: KUser): Array<ContentProviderResult>? {
    val op_list = ArrayList<ContentProviderOperation>().apply {
        add(
                ContentProviderOperation.newInsert(InsertContract.RAW_CONTENT_URI)
                        .withValue(InsertContract.ACCOUNT_TYPE, null)
                        .withValue(InsertContract.ACCOUNT_NAME, null)
                        .build()
        )

        add(
                ContentProviderOperation.newInsert(InsertContract.CONTENT_URI)
                        .withValueBackReference(InsertContract.RAW_CONTACT_ID, 0)
                        .withValue(InsertContract.MIMETYPE, InsertContract.NAME_ITEM_TYPE)
                        .withValue(InsertContract.SECOND_NAME, user.lastName)
                        .withValue(InsertContract.FIRST_NAME, user.firstName)
                        .build()
        )

        // Only the first phone is stored, typed as home; with a null or empty phones list the
        // stored value is null.
        add(
                ContentProviderOperation.newInsert(InsertContract.CONTENT_URI)
                        .withValueBackReference(InsertContract.RAW_CONTACT_ID, 0)
                        .withValue(InsertContract.MIMETYPE, InsertContract.PHONE_ITEM_TYPE)
                        .withValue(InsertContract.PHONE_NUMBER, user.phones?.firstOrNull()?.phoneNumber)
                        .withValue(InsertContract.PHONE_TYPE, InsertContract.PHONE_TYPE_HOME)
                        .build()
        )

        add(
                ContentProviderOperation.newInsert(InsertContract.CONTENT_URI)
                        .withValueBackReference(InsertContract.RAW_CONTACT_ID, 0)
                        .withValue(InsertContract.MIMETYPE, InsertContract.EMAIL_ITEM_TYPE)
                        .withValue(InsertContract.EMAIL, user.email)
                        .build()
        )
    }

    // applyBatch runs all four operations together, and the raw contact id from result 0 is
    // substituted into each later row.
    return contentResolver.applyBatch(InsertContract.AUTHORITY, op_list)
}
