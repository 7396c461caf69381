/*
 * KUser is the app's Parse user: its profile fields are property delegates keyed by Parse column
 * names, and its network and datastore work is wrapped in deferred RxJava Observables, so the
 * blocking Parse calls run only on subscription. A profile picture is cropped to a centred square,
 * scaled, JPEG-encoded, saved as a ParseFile, then attached, and the user is saved. getFriends
 * first loads the blocked users and then reads friendships from the local "friends" pin, from the
 * server, or from both. The remote read replaces that pin's contents, so later local reads return
 * what the last remote read kept.
 */
package com.obsatix.data

import android.graphics.Bitmap
import com.obsatix.data.ExtractPolicy.LOCAL
import com.obsatix.data.ExtractPolicy.LOCAL_REMOTE
import com.obsatix.data.ExtractPolicy.REMOTE
import com.obsatix.flatten
import com.obsatix.helpers.getBlockings
import com.obsatix.helpers.getCurrentUser
import com.obsatix.helpers.including
import com.obsatix.helpers.saveRx
import com.obsatix.utils.L
import com.obsatix.utils.saveRx
import com.parse.ParseFile
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import rx.Observable
import rx.Subscriber
import rx.lang.kotlin.asObservable
import rx.lang.kotlin.defer
import rx.lang.kotlin.just
import rx.subscriptions.Subscriptions
import java.io.ByteArrayOutputStream
import java.util.Date

class KUser : ParseUser() {

    var firstName: String? by StringField("firstName")
    var lastName: String? by StringField("lastName")
    var gender by EnumField<Gender>(null, Gender::class.java, Gender.MALE, Gender.values())
    var birthday: Date? by DateField("birthday")
    var facebookID by StringField("facebookID")

    var highSchool by StringField("highSchool")
    var hometown by StringField("hometown")
    var employer by StringField("employer")
    var currentCity by StringField("currentCity")
    var college by StringField("college")

    var active by BoolField("active")
    var facebookAccount by BoolField("facebookAccount")
    var signupComplete by BoolField("signupComplete")

    /**
     * Matches every FriendRequest where this user is either sender or receiver and emits the
     * combined result as one list.
     */
    val pendingFriendRequests: Observable<List<FriendRequest>>
        get() = defer {
            val fromMeQuery = ParseQuery.getQuery(FriendRequest::class.java)
                    .whereEqualTo("fromUser", this)
            val toMeQuery = ParseQuery.getQuery(FriendRequest::class.java)
                    .whereEqualTo("toUser", this)
            val pendingFriendRequestQuery = ParseQuery.or(arrayListOf(fromMeQuery, toMeQuery))
            just(pendingFriendRequestQuery.find())
        }

    var phones by ListField<KPhone>("phoneList")

    var emails by ListField<KEmail>("emailList")

    var socials by ListField<KSocial>("socialList")

    var addresses by ListField<KAddress>("addressList")

    var profilePicture by FileField("profilePicture")

    /**
     * Takes the first character of each name, or "?" for a null name, so "Ann" with a null last
     * name gives "A?".
     */
    val initials: String
        get() = "${firstName?.get(0) ?: "?"}${lastName?.get(0) ?: "?"}"

    /**
     * A null name is rendered by the string template as the text null.
     */
    val fullName: String
        get() = "$firstName $lastName"

    fun uploadProfilePicture(image: Bitmap): Observable<KUser> = defer {
        // crop if necessary
        val croppedImage = if (image.width >= image.height) {
            // Landscape or square image: the square spans the full height, centred horizontally,
            // so 800x600 starts at x = 400 - 300 = 100 and is 600x600.
            Bitmap.createBitmap(
                    image,
                    image.width / 2 - image.height / 2,
                    0,
                    image.height,
                    image.height)
        } else {
            // Portrait image: the square spans the full width, centred vertically, so 600x800
            // starts at y = 400 - 300 = 100.
            Bitmap.createBitmap(
                    image,
                    0,
                    image.height / 2 - image.width / 2,
                    image.width,
                    image.width)
        }

        // scale down
        val resizedImage = Bitmap.createScaledBitmap(croppedImage, 612, 612, false)
        // The scaled image is encoded in memory as JPEG at quality 90 and named after the user's
        // objectId.
        val stream = ByteArrayOutputStream()
        resizedImage.compress(Bitmap.CompressFormat.JPEG, 90, stream)

        // store as ParseFile
        ParseFile("$objectId.jpg", stream.toByteArray()).asObservable()
    }.flatMap {
        // The file is saved first and then assigned to profilePicture, and the user save that
        // follows supplies the KUser this Observable emits.
        it.saveRx()
    }.flatMap { parseFile ->
        profilePicture = parseFile
        saveRx()
    }

    /**
     * Clears the column on this object and then saves the user, so the removal reaches the server.
     */
    fun removeProfilePicture(): Observable<KUser> = defer {
        remove("profilePicture")
        saveRx()
    }

    /**
     * Blockings are loaded under the same policy. With LOCAL_REMOTE, mergeDelayError passes on
     * local pages and the remote list as they come, and an error from either source is held until
     * the other finishes.
     */
    fun getFriends(fetch: Boolean = true, policy: ExtractPolicy = LOCAL_REMOTE): Observable<List<Friendship>> =
            getBlockings(policy).flatMap { blockings ->
                L.v("$policy: $blockings")
                val local = getFriendsLocal(blockings, fetch)
                val remote = getFriendsRemote(blockings, fetch)
                when (policy) {
                    LOCAL -> local
                    LOCAL_REMOTE -> Observable.mergeDelayError(local, remote)
                    REMOTE -> remote
                }
            }

    /**
     * Pages through the "friends" pin 50 at a time with one onNext per page. With 120 pins it
     * emits 50, 50 and 20 and stops because 20 < 50. With exactly 100 it emits 50, 50 and then an
     * empty page.
     */
    private fun getFriendsLocal(blockings: List<KUser>, fetch: Boolean = true): Observable<List<Friendship>> = asObservable { subscriber: Subscriber<in List<Friendship>> ->
        try {
            val limit = 50
            var skip = 0

            // emit the pinned friendships page by page until a page comes back short
            do {
                val start = System.currentTimeMillis()
                val query = ParseQuery.getQuery(Friendship::class.java)
                        .including("fromUser")

                // When fetch is set, the contact lists are loaded along with each friendship.
                if (fetch) {
                    query.including("emailList")
                    query.including("phoneList")
                    query.including("socialList")
                    query.including("addressList")
                }

                val friendships = query
                        .fromPin("friends")
                        .setSkip(skip)
                        .setLimit(limit)
                        .whereEqualTo("toUser", this@KUser)
                        .whereNotContainedIn("fromUser", blockings)
                        .find().orEmpty()

                L.i("getFriendsLocal: Measured time = ${System.currentTimeMillis() - start}")
                skip += limit

                L.v(friendships.size)

                // Checked only after a page is read, so a page already queried is dropped and no
                // further pages are read.
                if (subscriber.isUnsubscribed) {
                    break
                } else {
                    subscriber.onNext(friendships)
                }
            } while (friendships.size == limit)

            subscriber.onCompleted()
        } catch (e: Exception) {
            subscriber.onError(e)
        }
    }

    /**
     * One server query, capped at 1000 results, leaves out blocked senders. The results are
     * flattened, only friendships whose fromUser is active are kept, and they are collected into a
     * single list.
     */
    private fun getFriendsRemote(blockings: List<KUser>, fetch: Boolean = true): Observable<List<Friendship>> =
            asObservable { subscriber: Subscriber<in List<Friendship>> ->
                val query = ParseQuery.getQuery(Friendship::class.java)
                        .whereEqualTo("toUser", this@KUser)
                        .setLimit(1000)

                if (fetch) {
                    query.including("toUser")
                    query.including("fromUser")
                    query.including("emailList")
                    query.including("phoneList")
                    query.including("socialList")
                    query.including("addressList")
                }
                val q = query
                        .whereNotContainedIn("fromUser", blockings)
                // Runs the cancel when the subscriber unsubscribes, so a find still running is
                // cancelled.
                subscriber.add(Subscriptions.create {
                    L.v("cancelling getFriendsRemote")
                    q.cancel()
                })
                try {
                    subscriber.onNext(q.find().orEmpty())
                    subscriber.onCompleted()
                } catch (e: Exception) {
                    subscriber.onError(e)
                }
            }.doOnNext {
                L.v(it)
            }.flatten().filter {
                it.fromUser.active
            }.toList().doOnNext {
                // Unpinning first keeps friendships that are no longer returned out of the local
                // pin. Both calls run inside doOnNext, so a failure there reaches the subscriber
                // as onError.
                ParseObject.unpinAll("friends")
                ParseObject.pinAll("friends", it)
            }

    /**
     * signUp runs when the Observable is subscribed, and the current user it leaves behind is
     * emitted as a KUser.
     */
    fun register(): Observable<KUser> = defer {
        signUp()
        (getCurrentUser() as KUser).asObservable()
    }

    override fun toString(): String = "$objectId $firstName $lastName $email"
}
