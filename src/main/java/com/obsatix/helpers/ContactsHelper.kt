/*
 * Reads the device address book through content-provider queries and exposes the rows as RxJava
 * Observables. The three public flat methods emit one item per provider row: a raw contact, an
 * e-mail address or a phone number. getContacts runs two private queries, one over e-mail rows and
 * one over phone rows, groups their results by a Key, and folds each group into one Contact
 * holding everything gathered. Each call issues fresh queries.
 */
package com.obsatix.helpers

import android.content.Context
import com.obsatix.AddressBookContract.CONTACT_ID
import com.obsatix.AddressBookContract.CONTENT_URI
import com.obsatix.AddressBookContract.DISPLAY_NAME
import com.obsatix.AddressBookContract.EMAIL
import com.obsatix.AddressBookContract.EMAIL_CONTENT_URI
import com.obsatix.AddressBookContract.HAS_PHONE_NUMBER
import com.obsatix.AddressBookContract.ID
import com.obsatix.AddressBookContract.LOOKUP_KEY
import com.obsatix.AddressBookContract.PHONE_CONTENT_URI
import com.obsatix.AddressBookContract.PHONE_NUMBER
import com.obsatix.utils.getBoolean
import com.obsatix.utils.getString
import com.getbase.android.db.provider.ProviderAction
import rx.Observable
import rx.lang.kotlin.asObservable
import rx.lang.kotlin.defer

object ContactsHelper {
    data class RawContact(val id: String, val displayName: String, val lookupKey: String, val hasPhone: Boolean)

    /**
     * The query runs as soon as this method is called, not on subscription. Only the four
     * projected columns are read, giving one RawContact per row.
     */
    fun getContactsIds(ctx: Context): Observable<RawContact> {
        return ProviderAction.query(CONTENT_URI)
            .projection(
                ID,
                DISPLAY_NAME,
                LOOKUP_KEY,
                HAS_PHONE_NUMBER
            )
            .perform(ctx)
            .toFluentIterable { cursor ->
                RawContact(
                    id = cursor.getString(ID),
                    displayName = cursor.getString(DISPLAY_NAME),
                    lookupKey = cursor.getString(LOOKUP_KEY),
                    hasPhone = cursor.getBoolean(HAS_PHONE_NUMBER)
                )
            }
            .asObservable()
    }

    /**
     * Emits one address per e-mail row, so a contact with two addresses yields two items, and the
     * same address can repeat across contacts.
     */
    fun getContactsEmails(ctx: Context): Observable<String> {
        return ProviderAction.query(EMAIL_CONTENT_URI)
            .projection(EMAIL)
            .perform(ctx)
            .toFluentIterable { cursor -> cursor.getString(EMAIL) }
            .asObservable()
    }

    fun getContactsPhones(ctx: Context): Observable<String> {
        // defer postpones the query until each subscription, so every subscriber gets a fresh
        // read, unlike the other two public methods.
        return defer {
            ProviderAction.query(PHONE_CONTENT_URI)
                .projection(PHONE_NUMBER)
                .perform(ctx)
                .toFluentIterable { cursor -> cursor.getString(PHONE_NUMBER) }
                .asObservable()
        }
    }

    // One row per e-mail; rows of the same contact are merged into a single Contact
    private fun getContactsEmailsEx(ctx: Context): Observable<Contact> {
        // Each group is folded in arrival order. reduce emits only when its group completes, which
        // happens when the query stream ends. A group holding a single row is emitted unchanged.
        return ProviderAction.query(EMAIL_CONTENT_URI)
            .projection(CONTACT_ID, DISPLAY_NAME, LOOKUP_KEY, EMAIL)
            .perform(ctx)
            .toFluentIterable { cursor ->
                Contact(
                    cursor.getString(CONTACT_ID),
                    cursor.getString(DISPLAY_NAME),
                    cursor.getString(LOOKUP_KEY),
                    listOf(cursor.getString(EMAIL))
                )
            }.asObservable()
            .groupBy { contact -> Key(
                contact.id,
                contact.displayName,
                contact.lookupKey
            )
            }
            .flatMap { g -> g.reduce { c1, c2 ->
                Contact(
                    g.key.id,
                    g.key.displayName,
                    g.key.lookupKey,
                    c1.emails + c2.emails,
                    c1.phones + c2.phones
                )
            } }
    }

    // One row per phone number; rows of the same contact are merged into a single Contact
    private fun getContactsPhonesEx(ctx: Context): Observable<Contact> {
        // Uses the same grouping as the e-mail query. The one-element phone list is passed by
        // name, so emails takes Contact's default.
        return ProviderAction.query(PHONE_CONTENT_URI)
            .projection(CONTACT_ID, DISPLAY_NAME, LOOKUP_KEY, PHONE_NUMBER)
            .perform(ctx)
            .toFluentIterable { cursor ->
                Contact(
                    cursor.getString(CONTACT_ID),
                    cursor.getString(DISPLAY_NAME),
                    cursor.getString(LOOKUP_KEY),
                    phones = listOf(cursor.getString(PHONE_NUMBER))
                )
            }.asObservable()
            .groupBy { contact -> Key(
                contact.id,
                contact.displayName,
                contact.lookupKey
            )
            }
            .flatMap { g -> g.reduce { c1, c2 ->
                Contact(
                    g.key.id,
                    g.key.displayName,
                    g.key.lookupKey,
                    c1.emails + c2.emails,
                    c1.phones + c2.phones
                )
            } }
    }

    /**
     * Two rows merge only when id, display name and lookup key all match. Rows with the same id
     * but a different name stay separate Contacts.
     */
    private data class Key(val id: String, val displayName: String, val lookupKey: String)

    fun getContacts(ctx: Context): Observable<Contact> {
        /**
         * mergeDelayError holds back an error from either query until both finish, so rows from
         * the other query still arrive. Example: e-mail rows give contact 7 with [a, b] and phone
         * rows give contact 7 with [p]; regrouping emits a single contact 7 carrying a, b and p.
         */
        return Observable.mergeDelayError(
            getContactsEmailsEx(ctx),
            getContactsPhonesEx(ctx)
        ).groupBy { c -> Key(
            c.id,
            c.displayName,
            c.lookupKey
        )
        }.flatMap { g -> g.reduce { c1, c2 ->
            Contact(
                g.key.id,
                g.key.displayName,
                g.key.lookupKey,
                c1.emails + c2.emails,
                c1.phones + c2.phones
            )
        } }
    }
}
