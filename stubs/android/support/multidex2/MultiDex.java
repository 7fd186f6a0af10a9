/*
 * Stand-in for the packer's loader of the game's hidden code. It notes the files that it is
 * asked to install and decodes and loads nothing.
 */
package android.support.multidex2;

import android.content.Context;
import android.util.Log;

public class MultiDex {
    public static String[] installed;

    public static void install2(Context context, String[] files) {
        installed = files;
        Log.i("MultiDex", "install2 " + String.join(",", files));
    }
}
