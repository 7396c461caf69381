/*
 * Exposes backend tasks as RxJava Observables, one function per task. Most functions wrap an
 * action object in defer, so nothing runs until subscription and each new subscription runs the
 * work again. The Facebook functions and the remote blockings query turn their action into a
 * stream with asObservable instead. Several functions add steps before returning the stream:
 * storing results with doOnNext, filtering or splitting emissions, or replacing errors.
 */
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
        defer(LoginAction(username, password))

  fun loginFacebook(permissions: List<String>, activity: Activity) =
        FacebookLoginAction(permissions, activity).asObservable()

  fun resetPassword(email: String) =
        defer(RequestPasswordResetFunction(email))

  fun linkFacebook(activity: Activity, code: Int) =
        LinkFacebookAction(activity).asObservable()

  fun queryUsersByEmails(mails: List<String>) =
        defer(UsersByEmailsAction(mails))

  /**
   * The filter runs before the flatMap, so items dropped by IsNotCurrentUser never trigger a
   * FindUsersForPhone lookup; each remaining item may expand into several users.
   */
  fun queryUsersByPhones(phones: List<String>): Observable<KUser> =
        defer(QueryUsersByPhonesFunction(phones))
              .filter(IsNotCurrentUser)
              .flatMap(FindUsersForPhone)


  fun queryParseUsersFromAddressBook(contacts: List<Contact>): Observable<List<Contact>> =
        defer (QueryContactsAction(contacts))

  fun queryUsersByFacebook(ids: List<String>) =
        defer(UsersByFacebookAction(ids))

  /**
   * A null fieldValue or fieldName is passed on as an empty string, so the action always receives
   * non-null values.
   */
  fun queryUsersByName(name: String,
                fieldValue: String?,
                fieldName: String?) =

        defer(UsersByNameAction(name, fieldValue.orEmpty(), fieldName.orEmpty()))

  fun fetchFullUser(userId: String): Observable<KUser> =
        defer(FetchFullUserCall(userId))

  /**
   * ProfilePinner sees each emitted list as a whole before ProfileListToObservable splits it into
   * separate items.
   */
  fun fetchProfileRemote() =
        defer(FetchProfileRemoteQuery)
              .doOnNext(ProfilePinner)
              .flatMap(ProfileListToObservable)

  /**
   * onErrorReturn turns any failure of the profile call into the value produced by
   * FetchProfileFallback, then completes, so subscribers never receive an error.
   */
  fun fetchProfile(policy: ExtractPolicy = ExtractPolicy.LOCAL_REMOTE) =
        defer(FetchProfileCall(policy))
              .onErrorReturn(FetchProfileFallback)

  fun fetchProfileLocal() =
        defer(FetchProfileLocalCall)

  fun disconnectRelationship(user1: ParseUser, user2: ParseUser) =
        defer(DisconnectRelationshipCall(user1, user2))

  fun acceptFriendRequestAsOther(friendRequest: FriendRequest,
                                 fromUser: ParseUser,
                                 toUser: ParseUser,
                                 addresses: List<ParseObject>,
                                 emails: List<ParseObject>,
                                 phones: List<ParseObject>,
                                 socials: List<ParseObject>) =
          defer(AcceptFriendRequestAsOtherCall(friendRequest, fromUser, toUser, addresses, emails, phones, socials))

  fun markFriendRequestBetweenTwoUsersAsRejected(fromUser: ParseUser, toUser: ParseUser) =
        defer(MarkRejectedAction(fromUser, toUser))

  fun inviteAllViaEmails(fromUser: KUser, emails: List<String>) =
        defer(InviteAllViaEmailsQuery(emails, fromUser))

  /**
   * The disconnect step runs only for items the block call emits; if blocking fails, the error
   * passes through and no disconnect happens.
   */
  fun blockUser(fromUser: ParseUser, userToBlock: ParseUser) =
        defer(BlockUserCall(fromUser, userToBlock))
              .flatMap(BlockUserDisconnect(fromUser, userToBlock))

  fun unblockUser(fromUser: ParseUser, userToUnblock: ParseUser) =
        defer(UnblockUserFunction(fromUser, userToUnblock))

  /**
   * Unless the caller overrides them, badge is "Increment" and type is "friendRequest".
   */
  fun sendPushToUser(fromUser: KUser,
           toUser: ParseUser,
           alertMessage: String,
           badge: String = "Increment",
           type: String = "friendRequest") =
      defer(SendPushToUserFunction(toUser, alertMessage, badge, type, fromUser))

  fun getNotificationsCount() = defer(NotificationsCountQuery)

  fun findFriendship(from: ParseUser, to: ParseUser): Observable<Friendship> =
        defer(FindFriendshipQuery(to, from))

  fun fetchFriendshipLocal(id: String) =
        defer(FetchFriendshipLocalCall(id))

  private fun fetchFriendshipRemote(id: String): Observable<Friendship> =
        defer(FetchFriendshipRemoteCall(id))
              .doOnNext(FetchFriendshipRemoteSave)
              .onErrorResumeNext(Observable.empty())

  fun isUserBlocked(from: ParseUser, to: ParseUser) =
        defer(IsUserBlockedQuery(from, to))

  /**
   * BlockingsPinner handles each whole emission before flatten splits it; take(1) keeps only the
   * first flattened element.
   */
  fun getBlockingsRemote(user: ParseUser) =
        BlockingsRemoteQuery(user)
              .asObservable()
              .doOnNext(BlockingsPinner)
              .flatten()
              .take(1)
              .map(BlockingsRemoteToUsers)

  /**
   * The filter comes before take(1), so the result is the first blocking that matches the given
   * user.
   */
  fun getBlockingsLocal(user: ParseUser) =
        defer(BlockingsLocalQuery)
              .filter(BlockingUserMatcher(user))
              .take(1)
              .map(BlockingsLocalToUsers)
}
