// Stand-in for ParseFacebookUtils of the Facebook SDK 3 era (a sign-in service, not rebuilt; no
// registry serves it). There is no Facebook on this machine: getSession() gives none. Sign-in and
// linking go through the Parse server's own "facebook" authData with the identity that a test's
// own call to setStandInIdentity gives; with none set, a sign-in answers as cancelled.
package com.parse;

import android.app.Activity;

import com.facebook.Session;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import bolts.Continuation;
import bolts.Task;

public final class ParseFacebookUtils {

    private static final String AUTH_TYPE = "facebook";
    private static String standInIdentity;

    /**
     * Does nothing here; the real call sets up Facebook with the app id.
     */
    public static void initialize(String appId) {
    }

    public static void setStandInIdentity(String facebookId) {
        standInIdentity = facebookId;
    }

    public static Session getSession() {
        return null;
    }

    /**
     * permissions and activity are ignored; no Facebook login screen opens.
     */
    public static void logIn(Collection<String> permissions, Activity activity, final LogInCallback callback) {
        if (standInIdentity == null) {
            callback.done(null, null);
            return;
        }
        ParseUser.logInWithInBackground(AUTH_TYPE, authData()).continueWith(new Continuation<ParseUser, Void>() {
            @Override public Void then(Task<ParseUser> task) {
                callback.done(task.getResult(), error(task));
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public static void link(ParseUser user, Collection<String> permissions, Activity activity, SaveCallback callback) {
        if (standInIdentity == null) {
            callback.done(new ParseException(ParseException.OTHER_CAUSE, "Facebook sign-in cancelled"));
            return;
        }
        done(user.linkWithInBackground(AUTH_TYPE, authData()), callback);
    }

    public static void unlinkInBackground(ParseUser user, SaveCallback callback) {
        done(user.unlinkFromInBackground(AUTH_TYPE), callback);
    }

    private static void done(Task<Void> task, final SaveCallback callback) {
        task.continueWith(new Continuation<Void, Void>() {
            @Override public Void then(Task<Void> task) {
                callback.done(error(task));
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private static ParseException error(Task<?> task) {
        Exception e = task.getError();
        return e == null || e instanceof ParseException ? (ParseException) e : new ParseException(e);
    }

    private static Map<String, String> authData() {
        Map<String, String> data = new HashMap<>();
        data.put("id", standInIdentity);
        data.put("access_token", "stand-in-token-" + standInIdentity);
        return data;
    }
}
