package com.obsatix.helpers

import rx.Observable
import rx.lang.kotlin.defer

/**
* Checks the given contacts against the phones and emails stored in Parse and keeps the contacts having none of them
 */
internal class QueryContactsAction(private val contacts: List<Contact>): ()-> Observable<List<Contact>> {

    override fun invoke(): Observable<List<Contact>> {
        val phones = mutableListOf<String>()
        for (contact in contacts) {
            phones += contact.phones
        }
        //fetch a list of the phones found in Parse
        val phonesFromParse = PhonesFromParseAction(phones).defer().map(PhoneToString).toList()

        val emails = mutableListOf<String>()
        for (contact in contacts) {
            emails += contact.emails
        }
        //fetch a list of the emails found in Parse
        val emailsFromParse = EmailsFromParseAction(emails).defer().map(EmailToString).toList()

        // combineLatest emits only after all three sources emit, so with one value each this
        // yields a single filtered list.
        val contactsObservable = Observable.just(contacts)

        //we combine the list
        return Observable.combineLatest(contactsObservable, phonesFromParse, emailsFromParse, ContactMatcher)
    }

}
