/*
 * Opens WebHelpActivity with a LinkedIn help page passed under the "url" extra.
 */
package com.obsatix.ui

import android.content.Intent
import android.view.View

import com.obsatix.FragmentStarter
import com.obsatix.IntentBuilder
import com.obsatix.ui.EmailSignupActivity.AdditionalInfoFragment

internal class LinkedinHelpClick(val fragment: AdditionalInfoFragment) : (View) -> Unit {
    override fun invoke(p1: View) {
        // The intent is started through a FragmentStarter wrapping the fragment.
        IntentBuilder(FragmentStarter(fragment),
            Intent(fragment.activity, WebHelpActivity::class.java))
                .extra("url", "http://signup-help.example/linkedin")
                .start()
    }
}
