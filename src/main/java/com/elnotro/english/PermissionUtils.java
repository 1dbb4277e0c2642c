/*
 * Tells whether a permission is granted, checked against the host activity taken from
 * MainActivity's static context.
 */
package com.elnotro.english;

import android.content.pm.PackageManager;

public class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean checkPermission(String permission) {
        return MainActivity.GetContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
