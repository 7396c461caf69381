/*
 * Builds the app's confirmation, progress and date-picking dialogs. Deactivation marks the current
 * user inactive and saves it while a non-cancellable spinner shows. On success it logs out and
 * restarts at the splash screen. The unlink and invite-all dialogs run the caller's callback on
 * confirm. Date picking returns an Observable: each subscription shows a retained fragment that
 * pushes the chosen day into a subject.
 */
package com.obsatix.ui

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.widget.DatePicker
import com.obsatix.R
import com.obsatix.async2ui
import com.obsatix.data.KUser
import com.obsatix.helpers.saveRx
import com.obsatix.utils.logger
import com.parse.ParseUser
import org.joda.time.DateTime
import org.joda.time.LocalDate
import rx.Observable
import rx.lang.kotlin.defer
import rx.subjects.PublishSubject
import java.util.Date

fun DeactivateDialog(c: Context): AlertDialog =
    AlertDialog.Builder(c)
        .setMessage(c.getString(R.string.deactivate_account))
        .setPositiveButton(android.R.string.yes, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                // Requires a logged-in user whose object is a KUser, since the cast throws
                // otherwise.
                val currentUser = ParseUser.getCurrentUser() as KUser
                currentUser.active = false
                val progressDialog = IndeterminateProgress(c)
                currentUser.saveRx().async2ui()
                    .subscribe({
                        // Logout happens only after the deactivation save succeeds. On error, the
                        // member stays active and the progress closes.
                        ParseUser.logOut()
                        progressDialog.dismiss()
                        dialog.dismiss()
                        // NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK
                        // drops the back stack so the user cannot go back into signed-in screens.
                        c.startActivity(
                            Intent(c, SplashActivity::class.java)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK))
                    }, {
                        // Restores the local flag so the in-memory user matches the unsaved server
                        // state.
                        currentUser.active = true
                        progressDialog.dismiss()
                        c.logger(it)
                    })
            }
        })
        .setNegativeButton(android.R.string.no, { dialog, _ -> dialog.dismiss() })
        .create()

/**
 * Shown as soon as it is built, and it cannot be cancelled, so every caller must dismiss it on
 * each outcome.
 */
fun IndeterminateProgress(c: Context): ProgressDialog =
    ProgressDialog(c).apply {
        isIndeterminate = true
        setCancelable(false)
        show()
    }

fun UnlinkDialog(c: Context, body: (DialogInterface) -> Unit) =
        AlertDialog.Builder(c).setMessage(c.getString(R.string.unlink_message))
                .setPositiveButton(android.R.string.yes, { dialog, i -> body(dialog) })
                .setNegativeButton(android.R.string.no, { dialog, _ -> dialog.dismiss() })
                .create()
                .show()

fun InviteAllDialog(c: Context, body: (DialogInterface) -> Unit) =
        AlertDialog.Builder(c)
                .setTitle(R.string.invite_all_dialog_title)
                .setMessage(R.string.invite_all_dialog_message)
                .setPositiveButton(R.string.invite_all_dialog_ok, { d, i -> body(d) })
                .setNegativeButton(android.R.string.cancel, { d, i -> d.dismiss() })
                .create()
                .show()

/**
 * With defer, the fragment is shown once per subscription, not when this is called. The subject is
 * subscribed before the user can pick, so no date is lost. Cancelling the picker emits nothing and
 * never completes.
 */
fun DatePickerDialog(date: DateTime, fm: FragmentManager): Observable<LocalDate> = defer {
    val subj = PublishSubject.create<LocalDate>()
    val picker = DatePickerFragment()
    picker.date = date
    picker.subj = subj
    picker.show(fm, "date")
    subj
}

/**
 * The support library shows only public, named fragment classes, so the picker is one.
 */
class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
    /**
     * Both must be set before show(), because onCreateDialog and onDateSet read them.
     */
    lateinit var date: DateTime
    lateinit var subj: PublishSubject<LocalDate>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kept, with its date and subject, when the activity is recreated, as on a rotation.
        retainInstance = true
    }

    override fun onDestroyView() {
        // The dialog goes with the old view; dismissing it must not remove the kept fragment.
        dialog?.setDismissMessage(null)
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Joda months run 1 to 12 and the platform picker's run 0 to 11, so March (3) becomes 2.
        val d = android.app.DatePickerDialog(activity, this, date.year, date.monthOfYear - 1, date.dayOfMonth)
        // The current moment is the latest date allowed, so no future day can be picked.
        d.datePicker.maxDate = Date().time
        return d
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        // Converts back to Joda's month range, so picker month 2 yields March.
        subj.onNext(LocalDate(year, month + 1, day))
        subj.onCompleted()
    }
}
