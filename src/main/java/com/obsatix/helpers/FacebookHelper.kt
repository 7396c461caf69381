/*
 * Fetches the signed-in user's Facebook profile and friend list through the Graph API, using the
 * session that ParseFacebookUtils holds. syncWithFacebook requests /me with a fixed field list.
 * onFBCompleted then copies those fields onto the user from getCurrentUser, downloads a profile
 * picture, and saves the user. The save goes through uploadProfilePicture when a picture was
 * loaded and through saveRx otherwise.
 */
package com.obsatix.helpers

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle

import com.obsatix.data.FBFriends
import com.obsatix.data.FBUser
import com.obsatix.data.Gender
import com.obsatix.data.KUser
import com.obsatix.utils.L
import com.obsatix.utils.executeRx
import com.facebook.HttpMethod
import com.facebook.Request
import com.facebook.model.GraphUser
import com.parse.ParseFacebookUtils
import com.parse.ParseUser

import java.net.URL

import org.joda.time.format.DateTimeFormat

import rx.Observable
import rx.lang.kotlin.asObservable
import rx.lang.kotlin.defer

object FacebookHelper {

    public val PERMISSIONS: List<String> = listOf(
            "public_profile",
            "user_location",
            "user_birthday",
            "user_friends",
            "user_work_history",
            "user_education_history",
            "email",
            "user_hometown"
    );

    /**
     * defer runs the blocking executeAndWait only when someone subscribes, on the subscribing
     * thread. A null data list becomes an empty stream.
     */
    public fun getFriends(): Observable<GraphUser> = defer {
        val request = Request(ParseFacebookUtils.getSession(), "/me/friends", null, HttpMethod.GET)
        val response = request.executeAndWait().getGraphObjectAs(FBFriends.klass)
        val friends = response.getData()
        friends.orEmpty().asObservable()
    }

    public fun syncWithFacebook(isNew: Boolean = false): Observable<ParseUser> {
        val session = ParseFacebookUtils.getSession()
        // With no session, or one that is not open, the failure comes back as an error Observable
        // rather than a thrown exception.
        if (session != null && session.isOpened()) {
            val fields = Bundle()
            fields.putString("fields", "id,name,education,birthday,email,first_name,gender,hometown,last_name,work,location")
            return Request(session, "/me", fields, HttpMethod.GET)
                    .executeRx()
                    .flatMap {
                        onFBCompleted(it.getGraphObjectAs(FBUser.klass), isNew);
                    };
        }
        return Observable.error(Exception("Can't connect to facebook!"));
    }

    private fun onFBCompleted(me: FBUser, isNew: Boolean): Observable<KUser> {
        L.v(me.toString());
        val userInfo = getCurrentUser();

        userInfo.active = true;
        userInfo.firstName = me.firstName;
        userInfo.lastName = me.lastName;
        val birthday = me.birthday
        if (birthday != null) {
            // The birthday is read as month/day/year, so "04/23/1990" becomes April 23, 1990. A
            // string in any other shape makes parseDateTime throw.
            userInfo.birthday = DateTimeFormat.forPattern("MM/dd/yyyy").parseDateTime(birthday).toDate();
        }
        userInfo.facebookID = me.id;
        // Any gender value other than the FEMALE value, including null, maps to MALE.
        userInfo.gender = if (me.getGender() == Gender.FEMALE.value()) Gender.FEMALE else Gender.MALE;
        userInfo.email = me.getEmail();
        // The email doubles as the username, so a missing email leaves both unset.
        userInfo.username = me.getEmail();
        userInfo.hometown = me.getHometown()?.name;
        me.getEducation().orEmpty().forEach {
            // The type is lowercased before matching, so "High School" also matches. A later entry
            // of the same type overwrites an earlier one.
            when (it.type?.lowercase())  {
                "high school" -> userInfo.highSchool = it.school?.name;
                "college" -> userInfo.college = it.school?.name;
            }
        };
        // The last listed employer wins
        me.getWork().orEmpty().forEach {
            userInfo.employer =  it.employer?.name;
        }
        userInfo.currentCity = me.location?.getProperty("name") as String?;
        // Only new sign-ups get these flags; existing users keep their stored values.
        if (isNew) {
            userInfo.facebookAccount = true;
            userInfo.signupComplete = false;
        }
        // A failed download is logged and gives null, so the profile is still saved, just without
        // a picture.
        val profilePic = loadProfilePicture(me);
        if (profilePic != null) {
            return userInfo.uploadProfilePicture(profilePic);
        } else {
            return userInfo.saveRx();
        }
    }

    private fun loadProfilePicture(me: FBUser): Bitmap? {
        try {
            val url = URL("https://graph.facebook.com/" + me.id + "/picture?width=612");
            return url.openConnection().inputStream.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            L.e(e);
            return null;
        }
    }

}
