package com.obsatix

import com.obsatix.data.Blockers
import com.obsatix.data.Blockings
import com.obsatix.data.KUser

/**
 * Signs up an active member with a unique e-mail and, as the e-mail signup does, their Blockers
 * and Blockings rows; the member stays logged in.
 */
fun AppTest.member(firstName: String): KUser = KUser().apply {
    // Repeated runs get new names on the lasting server data. For example, "Fred" becomes "fred"
    // plus 8 hex digits at example.com.
    username = unique(firstName.lowercase()) + "@example.com"
    email = username
    setPassword("secret")
    this.firstName = firstName
    lastName = "Tester"
    active = true
    // signUp logs the member in, so the rows saved next are made as this member.
    signUp()
    Blockers.create().save()
    Blockings.create().save()
}
