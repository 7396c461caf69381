package com.obsatix.helpers

import java.util.Collections
import rx.functions.Func3

/**
* Checks a list of contact to remove the one having phones or emails members of [phones]/[emails]
 */
internal object ContactMatcher: Func3<List<Contact>, List<String?>, List<String?>, List<Contact>> {

    /**
     * Returns a new list and keeps the input order; a contact with no phones and no emails is
     * always kept.
     */
    override fun call(c: List<Contact>, phones: List<String?>, emails: List<String?>): List<Contact> {
        val contacts = mutableListOf<Contact>()
        for (contact in c) {
            // disjoint compares with equals, so a phone written another way (spaces, prefix)
            // counts as different.
            if (Collections.disjoint(contact.phones, phones) && Collections.disjoint(contact.emails, emails)) {
                contacts.add(contact)
            }
        }
        return contacts
    }

}
