/*
 * Binds a SocialInfo into a contact row, showing its network, handle and icon and setting a click
 * action. On click, the handle is joined to the network's prefix from handles and opened through
 * intent(). Snapchat also copies the handle to the clipboard. Other networks copy the joined link
 * if no activity starts. Networks missing from handles get no click behaviour.
 */
package com.obsatix.ui.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obsatix.R
import com.obsatix.newFacebookIntent
import com.obsatix.newInstagramProfileIntent
import com.obsatix.newSkypeIntent
import com.obsatix.newSnapchatIntent
import com.obsatix.utils.copyToClip
import com.obsatix.utils.inject
import com.obsatix.utils.plusAssign
import com.obsatix.utils.startActivitySafe
import com.obsatix.utils.toast

class SocialHolder(v: View) : ContactInfoHolder(v) {

  val type: TextView by inject(R.id.type)
  val handle: TextView by inject(R.id.text)
  val icon: ImageView by inject(R.id.icon)

  private val handles = mapOf(
      "facebook" to "https://www.facebook.com/",
      "twitter" to "http://twitter.com/",
      "instagram" to "http://instagram.com/",
      "linkedin" to "http://linkedin.com/in/",
      "skype" to "",
      "snapchat" to "snapchat://?u="
  )

  override fun bind(info: ContactInfo) {
    // Smart-casts the generic info; any other ContactInfo subtype here throws ClassCastException.
    info as SocialInfo
    type.setText(info.network)
    handle.setText(info.handle)
    icon.setImageResource(icon(info.network))
    val context = itemView.context
    itemView += {
      if (info.network in handles) {
        val socialIntent = intent(info.network, info.handle, context)
        // The Snapchat intent gets no handle, so the handle is copied first for the user to paste.
        if (info.network == "snapchat") {
          context.copyToClip(info.handle)
          context.toast(R.string.copied_to_clipboard)
          context.startActivitySafe(socialIntent)
        } else
          // Without a handling app, copy the profile link instead
          context.startActivitySafe(socialIntent) {
            context.copyToClip(handles[info.network] + info.handle)
            context.toast(R.string.copied_to_clipboard)
          }
      }
    }
  }

  /**
   * Returns 0 for unknown networks.
   */
  private fun icon(network: String): Int = when (network) {
    "twitter" -> R.drawable.social_twitter
    "instagram" -> R.drawable.social_instagram
    "skype" -> R.drawable.social_skype
    "snapchat" -> R.drawable.social_snapchat
    "facebook" -> R.drawable.social_facebook
    "linkedin" -> R.drawable.social_linkedin
    else -> 0
  }

  /**
   * Twitter and LinkedIn fall to the else branch and open their prefix plus handle with
   * ACTION_VIEW.
   */
  fun intent(network: String, handle: String, context: Context): Intent = when (network) {
    "facebook" -> newFacebookIntent(context, handles[network] + handle)
    "instagram" -> newInstagramProfileIntent(context, handles[network] + handle)
    "skype" -> newSkypeIntent(context, handle, handles[network] + handle)
    "snapchat" -> newSnapchatIntent(context)
    else -> Intent(Intent.ACTION_VIEW, Uri.parse(handles[network] + handle))
  }
}
