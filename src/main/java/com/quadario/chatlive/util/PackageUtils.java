/*
 * Tells whether a package is installed by whether the package manager can look it up. A null
 * context or name gives false.
 */
package com.quadario.chatlive.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    private PackageUtils() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            // Flags 0 asks for no extra package details, since only the lookup's success matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
