package com.obsatix.helpers

import android.app.Activity
import com.obsatix.data.ExtractPolicy
import com.obsatix.data.FriendRequest
import com.obsatix.data.Friendship
import com.obsatix.data.KUser
import com.obsatix.flatten
import com.parse.ParseObject
import com.parse.ParseUser
import rx.Observable
import rx.lang.kotlin.asObservable
import rx.lang.kotlin.defer

object ParseHelper {

  fun login(username: String, password: String) =
        defer(loginSource(username, password))

  fun loginFacebook(permissions: List<String>, activity: Activity) =
        loginFacebookSource(permissions, activity).asObservable()

  fun resetPassword(email: String) =
        defer(resetPasswordSource(email))

  fun linkFacebook(activity: Activity, code: Int) =
        linkFacebookSource(activity).asObservable()

  fun queryUsersByEmails(mails: List<String>) =
        defer(queryUsersByEmailsSource(mails))

  /**
   * Results that fail the filter are dropped before the mapper expands the rest into `KUser`
   * items.
   */
  fun queryUsersByPhones(phones: List<String>): Observable<KUser> =
        defer(queryUsersByPhonesSource(phones))
              .filter(queryUsersByPhonesFilter)
              .flatMap(queryUsersByPhonesMapper)


  fun queryParseUsersFromAddressBook(contacts: List<Contact>): Observable<List<Contact>> =
        defer (queryParseUsersFromAddressBookSource(contacts))

  fun queryUsersByFacebook(ids: List<String>) =
        defer(queryUsersByFacebookSource(ids))

  fun queryUsersByName(name: String,
                fieldValue: String?,
                fieldName: String?) =

        defer(queryUsersByNameSource(name, fieldValue, fieldName))

  fun fetchFullUser(userId: String): Observable<KUser> =
        defer(fetchFullUserSource(userId))

  /**
   * The action runs on each fetched value before the mapper sees it.
   */
  private fun fetchProfileRemote() =
        defer(fetchProfileRemoteSource)
              .doOnNext(fetchProfileRemoteAction)
              .flatMap(fetchProfileRemoteMapper)

  /**
   * Errors never reach subscribers: the handler replaces them with a value. Defaults to
   * `LOCAL_REMOTE`.
   */
  fun fetchProfile(policy: ExtractPolicy = ExtractPolicy.LOCAL_REMOTE) =
        defer(fetchProfileSource(policy))
              .onErrorReturn(fetchProfileErrorHandler)

  private fun fetchProfileLocal() =
        defer(fetchProfileLocalSource)

  fun disconnectRelationship(user1: ParseUser, user2: ParseUser) =
        defer(disconnectRelationshipSource(user1, user2))

  fun acceptFriendRequestAsOther(friendRequest: FriendRequest,
                                 fromUser: ParseUser,
                                 toUser: ParseUser,
                                 addresses: List<ParseObject>,
                                 emails: List<ParseObject>,
                                 phones: List<ParseObject>,
                                 socials: List<ParseObject>) =
          defer(acceptFriendRequestAsOtherSource(friendRequest, fromUser, toUser, addresses, emails, phones, socials))

  fun markFriendRequestBetweenTwoUsersAsRejected(fromUser: ParseUser, toUser: ParseUser) =
        defer(markFriendRequestBetweenTwoUsersAsRejectedSource(fromUser, toUser))

  /**
   * The source takes the email list before the sender, the reverse of this method's parameter
   * order.
   */
  fun inviteAllViaEmails(fromUser: KUser, emails: List<String>) =
        defer(inviteAllViaEmailsSource(emails, fromUser))

  fun blockUser(fromUser: ParseUser, userToBlock: ParseUser) =
        defer(blockUserSource(fromUser, userToBlock))
              .flatMap(blockUserMapper(fromUser, userToBlock))

  fun unblockUser(fromUser: ParseUser, userToUnblock: ParseUser) =
        defer(unblockUserSource(fromUser, userToUnblock))

  /**
   * The defaults send an "Increment" badge with the "friendRequest" type. Note that `fromUser` is
   * passed to the source last.
   */
  fun sendPushToUser(fromUser: KUser,
           toUser: ParseUser,
           alertMessage: String,
           badge: String = "Increment",
           type: String = "friendRequest") =
      defer(sendPushToUserSource(toUser, alertMessage, badge, type, fromUser))

  fun getNotificationsCount() = defer(getNotificationsCountSource)

  /**
   * The source takes the two users in reverse order, `to` first and then `from`, so swapping them
   * here changes which direction is looked up.
   */
  fun findFriendship(from: ParseUser, to: ParseUser): Observable<Friendship> =
        defer(findFriendshipSource(to, from))

  fun fetchFriendshipLocal(id: String) =
        defer(fetchFriendshipLocalSource(id))

  /**
   * Any error ends the stream empty instead of failing, so callers see "no friendship" rather than
   * an exception.
   */
  private fun fetchFriendshipRemote(id: String): Observable<Friendship> =
        defer(fetchFriendshipRemoteSource(id))
              .doOnNext(fetchFriendshipRemoteAction)
              .onErrorResumeNext(Observable.empty())

  fun isUserBlocked(from: ParseUser, to: ParseUser) =
        defer(isUserBlockedSource(from, to))

  /**
   * Unlike the other queries, this is not wrapped in `defer`, so the source is created when this
   * method is called, not on subscribe. The action runs on the whole list before it is flattened.
   * Only the first flattened element is mapped and emitted.
   */
  fun getBlockingsRemote(user: ParseUser) =
        getBlockingsRemoteSource(user)
              .asObservable()
              .doOnNext(getBlockingsRemoteAction)
              .flatten()
              .take(1)
              .map(getBlockingsRemoteMapper)

  /**
   * Only the first entry that passes the filter for `user` is mapped. When none passes, the stream
   * completes without emitting.
   */
  fun getBlockingsLocal(user: ParseUser) =
        defer(getBlockingsLocalSource)
              .filter(getBlockingsLocalFilter(user))
              .take(1)
              .map(getBlockingsLocalMapper)
}
