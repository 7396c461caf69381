/*
 * Shows the user's address-book contacts as a list and lets them send invitations by e-mail or
 * SMS, either one contact at a time or all at once. The activity hosts a fragment that, once its
 * activity exists, loads the contacts, sorts them by display name ignoring case, hands the sorted
 * list to a ParseHelper query and puts the results into the adapter. Tapping a row builds one
 * e-mail or SMS intent per address or number. A single option launches at once, while several open
 * a chooser dialog. The invite-all menu action gathers each loaded contact's first e-mail, sends
 * them through ParseHelper and toasts the outcome.
 */
package com.obsatix.ui

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obsatix.R
import com.obsatix.async2ui
import com.obsatix.emailIntent
import com.obsatix.smsIntent
import com.obsatix.helpers.Contact
import com.obsatix.helpers.ContactsHelper
import com.obsatix.helpers.ParseHelper
import com.obsatix.helpers.getCurrentUser
import com.obsatix.utils.L
import com.obsatix.utils.inject
import com.obsatix.utils.logger
import com.obsatix.utils.plusAssign
import com.obsatix.utils.startActivitySafe
import com.obsatix.utils.toast
import com.devspark.progressfragment.ProgressFragment
import rx.Subscription

class InviteActivity : BaseActivity() {

    companion object {
        val klass = InviteActivity::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one and adding again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager
                    .beginTransaction()
                    .add(android.R.id.content, InviteFragment())
                    .commit()
        }
    }

    class InviteFragment : ProgressFragment() {

        private val stickyList: RecyclerView by inject(R.id.listView)
        /**
         * Lazy, so the adapter is built on first use while the fragment is attached; activity!!
         * throws if this is reached while detached.
         */
        private val adapter by lazy { InviteAdapter(activity!!) }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            // Without this call, onCreateOptionsMenu is never invoked and the invite-all action is
            // not shown.
            setHasOptionsMenu(true)
        }

        override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
            super.onCreateOptionsMenu(menu, inflater)
            inflater.inflate(R.menu.invites, menu)
        }

        override fun onOptionsItemSelected(item: MenuItem): Boolean {
            return when (item.itemId) {
                R.id.action_invite_all -> {
                    // Only the first e-mail address of each contact is invited
                    val emails = adapter.infos.flatMap { it.emails.take(1) }
                    // Contacts without e-mails add nothing through take(1). For example, contacts
                    // with 2, 0 and 1 addresses yield two e-mails.
                    if (emails.size <= 0) {
                        activity.toast(R.string.invite_all_no_emails)
                    } else {
                        // Invites go out only when the dialog's callback fires, and the callback's
                        // argument is dismissed afterwards.
                        InviteAllDialog(activity!!) {
                            sendInvites(emails)
                            it.dismiss()
                        }
                    }
                    true
                }
                else              -> super.onOptionsItemSelected(item)
            }
        }

        private fun sendInvites(emails: List<String>): Subscription {
            val observable = ParseHelper.inviteAllViaEmails(getCurrentUser(), emails)
            // Both callbacks check activity for null, since the fragment may be detached by the
            // time the result arrives.
            return observable.async2ui(activity!!)
                    .subscribe(
                            { message ->
                                activity?.let { it.toast(message) }
                            },
                            { e ->
                                L.e(e)
                                activity?.let { it.toast(e?.message) }
                            })
        }

        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            setContentView(R.layout.activity_invite)
            setEmptyText(R.string.emptyConnectContacts)
            // The progress indicator stays up until the first result arrives or the lookup fails.
            setContentShown(false)

            with(stickyList) {
                layoutManager = LinearLayoutManager(activity)
                adapter = this@InviteFragment.adapter
            }

            // toSortedList gathers the whole contact stream into one list, so the ParseHelper
            // query runs once for the full address book rather than once per contact.
            val observable = ContactsHelper.getContacts(activity!!)
                    .toSortedList { a, b -> a.displayName.compareTo(b.displayName, ignoreCase = true) }
                    .flatMap { ParseHelper.queryParseUsersFromAddressBook(it) }

            observable.async2ui(activity!!)
                    .subscribe(
                            { list ->
                                setContentShown(true)
                                adapter.addAll(list)
                                // The empty view shows when nothing matched. Because addAll
                                // appends, any later emission adds to the existing rows.
                                setContentEmpty(adapter.itemCount == 0)
                            },
                            { e ->
                                setContentShown(true)
                                // On failure the spinner is hidden and the error is logged, but
                                // the empty state is not set.
                                this@InviteFragment.logger(e)
                            })
        }
    }

    private class InviteAdapter(val context: Context) : RecyclerView.Adapter<ViewHolder>() {

        val infos = arrayListOf<Contact>()

        fun addAll(list: List<Contact>) {
            infos.addAll(list)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = infos.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
                ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val i = infos[position]
            holder.text1.text = i.displayName
            holder.text2.text = i.emails.joinToString() + " " + i.phones.joinToString()
            // The row's click handler is attached through the project's plusAssign on View, using
            // the contact bound at this position.
            holder.itemView += { onItemSelected(i) }
        }

        fun onItemSelected(item: Contact) {
            val invitationText = context.getString(R.string.invitation)

            // E-mails come before phones, so the chooser lists addresses first, and each title's
            // index matches its entry in pairs.
            val emailPairs = item.emails.map { it to emailIntent(it, invitationText) }
            val phonePairs = item.phones.map { it to smsIntent(it, invitationText) }
            val pairs = emailPairs + phonePairs
            val titles = pairs.map { it.first }.toTypedArray()

            when (pairs.size) {
                // A contact with neither an e-mail nor a phone reaches this branch and throws.
                0    -> throw IllegalStateException("Should never happen")
                1    -> context.startActivitySafe(pairs.first().second)
                else -> AlertDialog.Builder(context)
                        .setItems(titles) { d, i ->
                            context.startActivitySafe(pairs[i].second)
                            d.dismiss()
                        }.show()
            }
        }
    }

    private class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up by the standard ids inside simple_list_item_2.
         */
        val text1: TextView by inject(android.R.id.text1)
        val text2: TextView by inject(android.R.id.text2)
    }
}
