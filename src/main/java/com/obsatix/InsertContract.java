/*
 * Collects the provider URIs, column names and MIME types needed to insert a contact: a raw
 * contact row, then data rows for name, phone and email linked to it by raw contact id.
 */
package com.obsatix;

import android.net.Uri;
import android.provider.ContactsContract;

interface InsertContract {
    Uri RAW_CONTENT_URI = ContactsContract.RawContacts.CONTENT_URI;
    Uri CONTENT_URI = ContactsContract.Data.CONTENT_URI;
    String AUTHORITY = ContactsContract.AUTHORITY;

    String RAW_CONTACT_ID = ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID;
    String ACCOUNT_NAME = ContactsContract.RawContacts.ACCOUNT_NAME;

    String ACCOUNT_TYPE = ContactsContract.RawContacts.ACCOUNT_TYPE;
    String NAME_ITEM_TYPE = ContactsContract.CommonDataKinds.StructuredName.
            CONTENT_ITEM_TYPE;
    /**
     * Each data row is told apart by this column, set to one of the item-type constants in this
     * interface.
     */
    String MIMETYPE = ContactsContract.Data.MIMETYPE;
    /**
     * Given name is stored in the DATA2 slot of a structured name row.
     */
    String FIRST_NAME = ContactsContract.CommonDataKinds.StructuredName.DATA2;

    /**
     * The family name goes in the DATA3 slot.
     */
    String SECOND_NAME = ContactsContract.CommonDataKinds.StructuredName.DATA3;

    String PHONE_TYPE = ContactsContract.CommonDataKinds.Phone.TYPE;
    String PHONE_ITEM_TYPE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    /**
     * The home label value for the phone type column.
     */
    int PHONE_TYPE_HOME = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
    String PHONE_NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;

    String EMAIL = ContactsContract.CommonDataKinds.Email.DATA;
    String EMAIL_ITEM_TYPE = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
}
