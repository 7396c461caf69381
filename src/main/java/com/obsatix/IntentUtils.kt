/*
 * Builds intents for opening social profiles and for sending SMS or email. The Facebook, Skype and
 * Instagram builders ask the package manager for the app and fall back to opening the given URL.
 */
package com.obsatix

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import com.obsatix.utils.L

fun newFacebookIntent(c: Context, url: String): Intent {
    var uri: Uri
    // getPackageInfo throws NameNotFoundException when Facebook is absent, which selects the plain
    // URL instead.
    try {
        c.packageManager.getPackageInfo("com.facebook.katana", 0);
        uri = Uri.parse("fb://facewebmodal/f?href=$url");
    } catch (e: PackageManager.NameNotFoundException) {
        uri = Uri.parse(url);
    }
    return Intent(Intent.ACTION_VIEW, uri);
}

fun newSkypeIntent(c: Context, handle: String, url: String): Intent {
    var i: Intent
    try {
        // A null launch intent is treated like a missing package, so both cases reach the URL
        // fallback.
        c.packageManager.getLaunchIntentForPackage("com.skype.raider") ?: throw PackageManager.NameNotFoundException()
        i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse("skype:" + handle + "?chat")
        i.component = ComponentName("com.skype.raider", "com.skype.raider.Main")
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    } catch (e: PackageManager.NameNotFoundException) {
        L.w(e)
        val uri = Uri.parse(url)
        i = Intent(Intent.ACTION_VIEW, uri)
    }
    return i
}

fun newSnapchatIntent(c: Context): Intent {
    val intent = Intent(Intent.ACTION_VIEW)
            .setComponent(ComponentName("com.snapchat.android", "com.snapchat.android.LandingPageActivity"))
    return intent
}

fun newInstagramProfileIntent(c: Context, url_: String): Intent {
    var url = url_
    val intent = Intent(Intent.ACTION_VIEW)
    try {
        if (c.packageManager.getPackageInfo("com.instagram.android", 0) != null) {
            if (url.endsWith("/")) {
                url = url.substring(0, url.length - 1)
            }
            val username = url.substring(url.lastIndexOf("/") + 1)
            intent.data = Uri.parse("http://instagram.com/_u/$username")
            intent.setPackage("com.instagram.android")
            return intent
        }
    } catch (e: PackageManager.NameNotFoundException) {
    }

    // Reached when the package is missing; url is then still the caller's original value.
    intent.data = Uri.parse(url)
    return intent
}

fun smsIntent(phone: String, body: String = ""): Intent {
    val smsIntent = Intent(Intent.ACTION_VIEW);
    smsIntent.putExtra("sms_body", body);
    smsIntent.putExtra("address", phone);
    // There is no data URI, so the messaging app reads the recipient and text from the address and
    // sms_body extras.
    smsIntent.type = "vnd.android-dir/mms-sms";
    return smsIntent
}


fun emailIntent(email: String, body: String = ""): Intent {
    // SENDTO with a mailto URI limits handlers to email apps, and the body goes in EXTRA_TEXT.
    val i = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
    i.putExtra(Intent.EXTRA_TEXT, body)
    return i
}
