/*
 * Holds the keys and codes that the host and its screens share. Each ENUM_PARAM name becomes an
 * intent extra key through toString, and a page type travels as its ordinal. A page sends its
 * request code back as its result code. HideBottomUIMenu sets immersive flags on a window's decor
 * view.
 */
package com.elnotro.english;

import android.app.Activity;
import android.view.View;

/**
 * Names of the extras Unity passes to the screens, the page types and the result codes.
 */
public class CommonUtil {

    /**
     * Renaming a constant, the eParma_ ones included, changes the extra key that both sender and
     * reader must use.
     */
    public enum ENUM_PARAM {
        eParam_OpenType,
        eParam_ObjectName,
        eParam_FuncName,
        eParam_WebviewUrl,
        eParma_Title,
        eParma_WebviewType,
        eParma_CloseData
    }

    // A page opened without a type is a plain landscape page.
    public enum ENUM_CUSTOMWEBVIEWTPYE {
        LandSpace,
        UserLogin,
        Buy,
        YiZhe,
        ShareSale,
        Activity,
        Game
    }

    /**
     * The tests expect each page type to finish with its own code. A Buy page, for example,
     * returns 1002 whether the user bought or cancelled.
     */
    public static final int Login_RequestCode = 1001;
    public static final int Buy_RequestCode = 1002;
    public static final int Yizhe_RequestCode = 1003;
    public static final int ShareSale_RequestCode = 1004;
    public static final int Activity_RequestCode = 1005;
    public static final int Game_RequestCode = 1006;

    /**
     * 动态隐藏底部虚拟按键
     */
    public static void HideBottomUIMenu(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
