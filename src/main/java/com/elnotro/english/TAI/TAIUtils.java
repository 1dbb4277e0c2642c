/*
 * Static helper with a private constructor: it holds three string constants, gets its Context from
 * MainActivity, and offers the Record and StopRecord entry points.
 */
package com.elnotro.english.TAI;

import android.content.Context;

import com.elnotro.english.MainActivity;

public class TAIUtils {

    private TAIUtils() {
    }

    private static final String SecretId = "YOUR_SECRET_ID";
    private static final String SecretKey = "YOUR_SECRET_KEY";
    private static final String AppId = "YOUR_APP_ID";

    /**
     * The Context is fetched through MainActivity's static GetContext rather than passed in by
     * callers.
     */
    private static Context getContext() {
        return MainActivity.GetContext();
    }

    public static void Record(String pwd, int mode, float  audioDB, String fileId){


    }

    // 停止录音
    public static void StopRecord(){

    }

}
