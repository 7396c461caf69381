/*
 * Gathers contacts-provider column names and content URIs under short aliases, so query code can
 * read contacts, their phone rows and their email rows from one place.
 */
package com.obsatix;

import android.net.Uri;
import android.provider.ContactsContract;

public interface AddressBookContract {

    String PHONE_NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;
    String EMAIL = ContactsContract.CommonDataKinds.Email.DATA;

    String ID = ContactsContract.Contacts._ID;
    String LOOKUP_KEY = ContactsContract.Contacts.LOOKUP_KEY;
    String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
    String HAS_PHONE_NUMBER = ContactsContract.Contacts.HAS_PHONE_NUMBER;

    String CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
    /**
     * Written as a plain string column name, unlike its neighbours, which come from the platform
     * contract classes.
     */
    String RAW_ID = "raw_contact_id";

    Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
    Uri PHONE_CONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    Uri EMAIL_CONTENT_URI = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
}
