/*
 * Replacement for the Umeng SDK's UMUtils, which is not served: the channel is the manifest's
 * UMENG_CHANNEL meta-data.
 */
package com.umeng.commonsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class UMUtils {

    public static String getChannel(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("UMENG_CHANNEL");
    }
}
