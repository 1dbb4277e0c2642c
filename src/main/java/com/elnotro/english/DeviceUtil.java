/*
 * Answers device and app questions for the page bridge. All of them except the clipboard copy go
 * through MainActivity's static context, so the host activity must have been created first.
 */
package com.elnotro.english;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * Device and app facts for the page's bridge.
 */
public class DeviceUtil {

    private DeviceUtil() {
    }

    public static String GetAppName() {
        Context context = MainActivity.GetContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Made on the first call and kept, so the page sees the same id each time.
     */
    public static String GetDeviceUuid() {
        // The id lives in a private "device" preferences file. apply writes in the background, so
        // the new id is returned at once, even before it reaches disk.
        SharedPreferences preferences = MainActivity.GetContext().getSharedPreferences("device", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static boolean IsInstalledPackage(String localPkg) {
        try {
            // Flags 0 asks for no extra package details, because only whether the lookup succeeds
            // matters.
            MainActivity.GetContext().getPackageManager().getPackageInfo(localPkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean CopyTextToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A missing clipboard service gives false instead of an exception.
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }
}
