/*
 * Fills one email row of a contact's screen. bind casts the row's info to EmailInfo, so info of
 * any other kind throws, and then sets the type and address labels.
 */
package com.obsatix.ui.adapters

import android.view.View
import android.widget.TextView
import com.obsatix.R
import com.obsatix.emailIntent
import com.obsatix.utils.inject
import com.obsatix.utils.plusAssign
import com.obsatix.utils.startActivitySafe

class EmailHolder(v: View) : ContactInfoHolder(v) {
	private val type: TextView by inject(R.id.type)
	private val email: TextView by inject(R.id.text)

	override fun bind(info: ContactInfo) {
		val i = info as EmailInfo
		type.text = i.type
		email.text = i.email
		// Tapping the row opens a mail app addressed to this email.
		itemView += { itemView.context.startActivitySafe(emailIntent(i.email)) }
	}
}
