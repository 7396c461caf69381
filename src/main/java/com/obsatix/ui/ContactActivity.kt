/*
 * Shows a contact reached through a friendship record whose id comes in the launching intent, and
 * lets the current user change what they share with that contact, or remove, save, block or
 * unblock them. The friendship is fetched once from the local store and cached. The contact user
 * and the four detail streams all come from that cached record. A second cached lookup finds the
 * friendship running the other way, whose items preselect the access level screen. That screen's
 * result comes back through onActivityResult, which overwrites the other-way friendship's lists
 * and queues a save. Menu handlers are tied to menu item ids by annotation.
 */
package com.obsatix.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.Menu
import com.obsatix.ActivityStarter
import com.obsatix.IntentBuilder
import com.obsatix.R
import com.obsatix.addContact
import com.obsatix.async2ui
import com.obsatix.flatten
import com.obsatix.annotated.OptionsItem
import com.obsatix.annotated.OptionsMenu
import com.obsatix.data.KAddress
import com.obsatix.data.KEmail
import com.obsatix.data.KPhone
import com.obsatix.data.KSocial
import com.obsatix.helpers.ParseHelper
import com.obsatix.helpers.getCurrentUser
import com.obsatix.ui.adapters.AddressInfo
import com.obsatix.ui.adapters.ContactInfo
import com.obsatix.ui.adapters.EmailInfo
import com.obsatix.ui.adapters.PhoneInfo
import com.obsatix.ui.adapters.SocialInfo
import com.obsatix.utils.L
import com.obsatix.utils.extra
import com.obsatix.utils.logger
import com.obsatix.utils.toast
import com.parse.ParseObject
import com.parse.ParseUser
import rx.Observable

@OptionsMenu(res = R.menu.contact_info)
open class ContactActivity : ContactActivityBase() {
    companion object {
        val EXTRA_FRIENDSHIP = "EXTRA_USER"
        private val ACCESS_LEVEL_REQUEST = 18
    }

    /**
     * Read from the launching intent under the EXTRA_FRIENDSHIP key, so callers must put the
     * friendship id there.
     */
    val friendshipId: String by extra(EXTRA_FRIENDSHIP)
    /**
     * cache() lets every derived stream share one local fetch instead of each subscriber fetching
     * again; open so subclasses can supply the record another way.
     */
    open val friendship by lazy {
        ParseHelper.fetchFriendshipLocal(friendshipId).async2ui(this).cache()
    }

    /**
     * Swaps the users of the shown friendship, asking for the one from its toUser to its fromUser.
     */
    private val sharingFriendship by lazy {
        friendship
            .flatMap {
                ParseHelper.findFriendship(it.toUser, it.fromUser)
            }.async2ui(this).cache()
    }
    /**
     * The contact is the shown friendship's fromUser; cached so the toBlocking().first() calls
     * below replay it without fetching again.
     */
    override val user by lazy {
        friendship.map {it.fromUser}.cache()
    }

    /**
     * Each detail stream is rebuilt on every get but rests on the cached friendship; flatten emits
     * list items one by one, inactive items are dropped, and a null type or value ends the stream
     * with an error through !!.
     */
    override val phones: Observable<ContactInfo>
        get() = friendship.map{ it.phones.orEmpty()}.flatten()
                .filter { it.active }
                .map {PhoneInfo(it.phoneType!!, it.phoneNumber!!)}
    override val emails: Observable<ContactInfo>
        get() = friendship.map{ it.emails.orEmpty()}.flatten()
                .filter { it.active }
                .map {EmailInfo(it.emailType!!.value(), it.email!!)}
    override val socials: Observable<ContactInfo>
        get() = friendship.map{ it.socials.orEmpty()}.flatten()
                .filter { it.active }
                .map {SocialInfo(it.type!!, it.handle!!, it.network!!)}
    override val addresses: Observable<ContactInfo>
        get() = friendship.map{ it.addresses.orEmpty()}.flatten()
                .filter { it.active }
                .map {AddressInfo(it.addressType!!.value(), it.fullFormatted)}

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val result = super.onCreateOptionsMenu(menu)
        val blockMenu = menu.findItem(R.id.action_block_user)
        val unblockMenu = menu.findItem(R.id.action_unblock_user)

        // Runs a fresh block query each time the menu is created, then shows only one of block or
        // unblock; ?. skips items missing from the inflated menu.
        user.flatMap { ParseHelper.isUserBlocked(getCurrentUser(), it) }
                .async2ui(this).subscribe(
                {
                    blockMenu?.isVisible = !it
                    unblockMenu?.isVisible = it
                },
                { logger(it)}
        )
        return result
    }

    @OptionsItem(res = R.id.action_change_info)
    fun changeInfo() {
        sharingFriendship
                .subscribe({
                    // The cached stream has already emitted by the time this callback runs, so
                    // this replays the same record.
                    val f = sharingFriendship.toBlocking().first()
                    // Ids are concatenated in the order emails, phones, socials, addresses; a null
                    // list adds nothing.
                    val selected = f.emails.orEmpty().map { it.objectId } +
                            f.phones.orEmpty().map { it.objectId } +
                            f.socials.orEmpty().map { it.objectId } +
                            f.addresses.orEmpty().map { it.objectId }
                    // ACCESS_LEVEL_REQUEST is the request code that onActivityResult matches to
                    // accept the returned selection.
                    IntentBuilder(ActivityStarter(this), Intent(this@ContactActivity, AccessLevelActivity::class.java))
                            .extra(AccessLevelActivity.EXTRA_USER_TO, user.toBlocking().first().objectId)
                            .extra("selected", selected.toTypedArray())
                            .startForResult(ACCESS_LEVEL_REQUEST)
                }, { logger(it)})
    }

    @OptionsItem(res = R.id.action_remove)
    fun removeContact() = user.flatMap { ParseHelper.disconnectRelationship(ParseUser.getCurrentUser(), it) }
            .async2ui(this).subscribe({
                L.v(it)
                toast(R.string.contact_removed)
                this@ContactActivity.finish()
            }, {logger(it)})

    @OptionsItem(res = R.id.action_save)
    private fun saveContact() {
        // Asks for confirmation first; only the yes button saves the contact, and both buttons
        // dismiss the dialog.
        AlertDialog.Builder(this).setMessage(R.string.contact_info_save_contact_message)
            .setPositiveButton(android.R.string.yes) { dlg, which ->
                addContact(user.toBlocking().first())
                toast(R.string.contact_info_contact_saved)
                dlg.dismiss()
            }
            .setNegativeButton(android.R.string.no) { dlg, which ->
                dlg.dismiss()
            }
            .create().show()
    }

    @OptionsItem(res = R.id.action_block_user)
    fun blockUser() = user.flatMap { ParseHelper.blockUser(ParseUser.getCurrentUser(), it) }
                .async2ui(this).subscribe({
                    toast(R.string.user_blocked)
                    this@ContactActivity.finish()
                }, {
                    logger(it)
                })

    @OptionsItem(res = R.id.action_unblock_user)
    fun unblockUser() = user.flatMap { ParseHelper.unblockUser(ParseUser.getCurrentUser(), it) }
                .async2ui(this).subscribe({
                    toast(R.string.user_unblocked)
                    this@ContactActivity.finish()
                }, {
                    logger(it)
                })

    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Ignores other request codes, cancelled results and a missing intent.
        if (requestCode == ACCESS_LEVEL_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            // Assumes the extra holds an ArrayList of Info; any other type throws a
            // ClassCastException here.
            val info = data.getSerializableExtra(AccessLevelActivity.EXTRA_SELECTED) as ArrayList<AccessLevelActivity.Info>

            // Replace the shared items of the friendship with the ones picked on the access level screen
            ParseHelper.findFriendship(getCurrentUser(),user.toBlocking().first())
                    .async2ui(this).subscribe({
                        val fr = it
                        // Each list is replaced with id-only pointer objects, so a type with
                        // nothing selected becomes an empty list and drops all earlier sharing of
                        // that type.
                        fr.emails = info.filter { it.typeInfo == AccessLevelActivity.TypeInfo.EMAIL }
                                .map { ParseObject.createWithoutData(KEmail::class.java, it.objectId) }
                        fr.phones = info.filter { it.typeInfo == AccessLevelActivity.TypeInfo.PHONE }
                                .map { ParseObject.createWithoutData(KPhone::class.java, it.objectId) }
                        fr.addresses = info.filter { it.typeInfo == AccessLevelActivity.TypeInfo.ADDRESS }
                                .map { ParseObject.createWithoutData(KAddress::class.java, it.objectId) }
                        fr.socials = info.filter { it.typeInfo == AccessLevelActivity.TypeInfo.SOCIAL }
                                .map { ParseObject.createWithoutData(KSocial::class.java, it.objectId) }
                        // Queues the save to run whenever it can reach the server, so the change
                        // may not be stored yet when this returns.
                        fr.saveEventually()
                    }, { logger(it) })
        }
    }
}
