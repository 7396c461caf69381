package com.obsatix.ui.adapters

/**
 * One row of a contact's screen; itemType picks the holder and layout in ContactInfoAdapter
 * (0 phone, 1 email, 2 social, 3 basic, 4 address).
 */
abstract class ContactInfo(val itemType: Int)
