/*
 * Holds the SharedPreferences file name StartActivity uses to store when it last prompted for
 * permissions.
 */
package com.android.boot;

public final class Constants {

    public static String PERSISTENCE_NAME = "fmshyx";
}
