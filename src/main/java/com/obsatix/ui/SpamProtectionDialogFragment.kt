/*
 * Builds a simple informational alert with the spam-protection title and message and a single OK
 * button that only dismisses it; it keeps no state and reports nothing back to its host.
 */
package com.obsatix.ui

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment

import com.obsatix.R

class SpamProtectionDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(getActivity()!!)
        alertDialogBuilder.setTitle(R.string.spam_protection_dialog_title)
        alertDialogBuilder.setMessage(R.string.spam_protection_dialog_message)
        alertDialogBuilder.setPositiveButton(android.R.string.ok) { dialog, which -> dialog.dismiss() }
        return alertDialogBuilder.create()
    }
}
