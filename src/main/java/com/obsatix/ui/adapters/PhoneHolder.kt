/*
 * Shows one phone entry of a contact in a list row: bind fills the type label and formatted
 * number, then wires the call and text buttons to open the dialer or a messaging screen with the
 * unformatted number.
 */
package com.obsatix.ui.adapters

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.obsatix.R
import com.obsatix.smsIntent
import com.obsatix.helpers.PhoneNumberHelper
import com.obsatix.utils.findView
import com.obsatix.utils.inject
import com.obsatix.utils.plusAssign
import com.obsatix.utils.startActivitySafe

class PhoneHolder(v: View) : ContactInfoHolder(v) {
	private val type: TextView by inject(R.id.type)
	private val phone: TextView by inject(R.id.text)

	override fun bind(info: ContactInfo) {
		// Fails with ClassCastException for any ContactInfo that is not a PhoneInfo.
		val i = info as PhoneInfo
		type.text = i.type.value()
		phone.text = PhoneNumberHelper.format(i.phone)

		itemView.findView<ImageButton>(R.id.callBtn) += {call(i.phone)}
		itemView.findView<ImageButton>(R.id.textBtn) += {text(i.phone)}
	}

	fun call(phone: String) {
		// ACTION_DIAL only fills in the number in the dialer; the user still places the call.
		val callIntent = Intent(Intent.ACTION_DIAL)
		callIntent.data = Uri.parse("tel:" + phone)
		itemView.context.startActivitySafe(callIntent)
	}

	fun text(phone: String) {
		val smsIntent = smsIntent(phone)
		itemView.context.startActivitySafe(smsIntent)
	}
}
