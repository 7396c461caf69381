/*
 * Holds the app's custom permission name as a string constant for use in code.
 */
package com.obsatix;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.obsatix.android.permission.C2D_MESSAGE";
    }
}
