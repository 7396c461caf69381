package com.parse;

import com.obsatix.utils.L;

import java.lang.reflect.Field;

/**
 * Clears the cached {@code ManifestInfo.pushUsesBroadcastReceivers} value through reflection.
 */
public class ParseReflector {

    /**
     * Stays false until resetManifestInfo completes once.
     */
    private static boolean parseReflectionAvailable = false;

    public static void resetManifestInfo() {
        try {
            Field field = ManifestInfo.class.getDeclaredField("pushUsesBroadcastReceivers");
            field.setAccessible(true);

            // Setting the static field to null clears the cached value so it is computed again.
            field.set(null, null);

            // So that we can check if it was successful
            parseReflectionAvailable = true;
        } catch (NoSuchFieldException | IllegalAccessException e) {
            L.e(e);
        }
    }

    public static boolean isParseReflectionAvailable() {
        return parseReflectionAvailable;
    }
}
