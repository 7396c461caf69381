/*
 * An email and its label; itemType 1 marks it an email row.
 */
package com.obsatix.ui.adapters

data class EmailInfo(val type: String, val email: String) : ContactInfo(1)
