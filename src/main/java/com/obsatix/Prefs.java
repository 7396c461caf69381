package com.obsatix;

import de.devland.esperandro.annotations.SharedPreferences;

/**
 * The app's own preferences, implemented by Esperandro.
 */
@SharedPreferences
public interface Prefs {
    /** The email of the last user who logged in, offered again in the login dialog. */
    String lastUser();

    /**
     * The setter for lastUser(), so the login dialog can offer that email again.
     */
    void lastUser(String lastUser);

    /** Set when the signup wizard has just finished. */
    boolean afterSignup();

    /**
     * A value set here persists until something sets it back to false.
     */
    void afterSignup(boolean afterSignup);
}
