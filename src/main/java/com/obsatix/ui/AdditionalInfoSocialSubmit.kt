/*
 * Records a social handle typed in an EditText against the given network and the fragment's type,
 * in the shared socials list, and always returns true.
 */
package com.obsatix.ui

import android.widget.EditText

import com.obsatix.data.KSocial
import com.obsatix.ui.EmailSignupActivity.AdditionalInfoFragment
import com.obsatix.utils.text

internal class AdditionalInfoSocialSubmit(
            val fragment: AdditionalInfoFragment,
            val socials: ArrayList<KSocial>) :
        (EditText, String) -> Boolean
{
    override fun invoke(edit: EditText, target: String): Boolean {
        // Reuses the entry matching both network and fragment.type, so a second submit updates it
        // in place; otherwise a fresh KSocial is filled.
        val social = (socials.find {
            it.network == target && it.type == fragment.type
        } ?: KSocial())

        social.active = true
        social.handle = edit.text()
        social.network = target
        social.type = fragment.type

        // Only a newly created entry is appended; a found one is already in the list.
        if (!socials.contains(social)) { socials.add(social) }

        return true
    }
}
