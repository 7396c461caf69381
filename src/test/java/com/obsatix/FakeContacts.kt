/*
 * Stands in for the contacts provider in tests. install registers one instance, every query is
 * answered from its fixed list of people, and writes change nothing.
 */
package com.obsatix

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Phone
import com.obsatix.helpers.Contact
import org.robolectric.shadows.ShadowContentResolver

/**
 * A test address book: answers the ContactsContract queries the app makes (contacts, their emails
 * and phones) with the given people, one row per contact, email or phone.
 */
class FakeContacts private constructor(private val people: List<Contact>) : ContentProvider() {

    companion object {
        /**
         * Registers the provider with Robolectric's content resolver for the ContactsContract
         * authority, so the app's contact queries reach it.
         */
        fun install(vararg people: Contact) =
                ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, FakeContacts(people.toList()))
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(projection).apply {
                for (c in people) {
                    // The URI sets the rows per person: one per email, one per phone, or one for
                    // the contact itself. With two people, one with two phones and one with none,
                    // the Phone URI gives 2 rows and the contacts URI gives 2.
                    val values = when (uri) { Email.CONTENT_URI -> c.emails; Phone.CONTENT_URI -> c.phones; else -> listOf(null) }
                    for (v in values) {
                        // Each requested column takes its value from this map, or null if it is
                        // absent. Email's address column is the same data column as Phone.NUMBER,
                        // so email rows carry their address there too.
                        val row = mapOf(Phone.CONTACT_ID to c.id, ContactsContract.Contacts._ID to c.id,
                                Phone.DISPLAY_NAME to c.displayName, Phone.LOOKUP_KEY to c.lookupKey, Phone.NUMBER to v,
                                Phone.HAS_PHONE_NUMBER to if (c.phones.isEmpty()) 0 else 1)
                        addRow(projection!!.map { row[it] })
                    }
                }
            }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
