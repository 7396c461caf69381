package com.obsatix.helpers

/**
 * An address-book contact with all of its emails and phone numbers, as ContactsHelper merges them.
 */
data class Contact(val id: String,
                   val displayName: String,
                   val lookupKey: String,
                   val emails: List<String> = listOf(),
                   val phones: List<String> = listOf())
