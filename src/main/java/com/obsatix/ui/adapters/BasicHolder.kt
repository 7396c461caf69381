/*
 * Shows a BasicInfo's type and value; for geo entries, a tap opens a map search and a long press
 * copies the value and shows a toast.
 */
package com.obsatix.ui.adapters

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.obsatix.R
import com.obsatix.utils.copyToClip
import com.obsatix.utils.inject
import com.obsatix.utils.plusAssign
import com.obsatix.utils.startActivitySafe
import com.obsatix.utils.toast
import java.net.URLEncoder

class BasicHolder(v: View) : ContactInfoHolder(v) {

	val type: TextView by inject(R.id.type)
	val text: TextView by inject(R.id.text)

	override fun bind(info: ContactInfo) {
		// Throws ClassCastException for any other ContactInfo subtype.
		val i = info as BasicInfo
		type.setText(i.type)
		text.setText(i.value)
		// Clears listeners left by an earlier bind of this view, so non-geo entries get no address
		// actions.
		itemView.setOnClickListener(null)
		itemView.setOnLongClickListener(null)
		if (i.geo) {
			// The address is form-encoded for the geo query, e.g. "1 Main St #2" gives
			// "geo:0,0?q=1+Main+St+%232".
			itemView += {
				val geoIntent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=${URLEncoder.encode(i.value, "UTF-8")}"))
				itemView.context.startActivitySafe(geoIntent)
			}
		}
		if (i.geo) {
			itemView.setOnLongClickListener {
				itemView.context.copyToClip(i.value)
				itemView.context.toast(R.string.contact_info_address_copied)
				// True consumes the long press.
				true
			}
		}
	}

}
