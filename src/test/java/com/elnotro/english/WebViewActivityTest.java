/*
 * Drives the page screen under Robolectric. Each test opens it with an intent carrying the URL,
 * title, page type as an ordinal and optional close data. The test then calls the page client's
 * callbacks and the bridge registered as "Android" directly, as the web view would. Outcomes are
 * read from the result code and result intent, toasts, started activities, queued downloads and
 * the Unity log lines.
 */
package com.elnotro.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.elnotro.english.CommonUtil.ENUM_CUSTOMWEBVIEWTPYE;
import com.elnotro.english.CommonUtil.ENUM_PARAM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * The page address. The bridge tests treat pages under it as the game's own, and a page of
     * another site as not.
     */
    private static final String URL = "https://game.example/page";
    /**
     * An image given as a data: URL, used for the long-press save and for the bridge's save and
     * share.
     */
    private static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    private Application app;
    private ActivityController<WebViewActivity> controller;

    @Before
    public void startGame() {
        app = RuntimeEnvironment.getApplication();
        // The helpers and the bridge reach the app through MainActivity's static context, so the
        // host must exist before any page opens.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    private WebViewActivity open(ENUM_CUSTOMWEBVIEWTPYE type, String title, String closeData) {
        Intent intent = new Intent(app, WebViewActivity.class)
                .putExtra(ENUM_PARAM.eParam_WebviewUrl.toString(), URL)
                .putExtra(ENUM_PARAM.eParma_Title.toString(), title)
                .putExtra(ENUM_PARAM.eParma_WebviewType.toString(), type.ordinal())
                .putExtra(ENUM_PARAM.eParma_CloseData.toString(), closeData);
        // setup runs create, start and resume, so the page has loaded its URL when this returns.
        // The controller is kept so a test can destroy the page.
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        return controller.get();
    }

    private WebViewActivity open(ENUM_CUSTOMWEBVIEWTPYE type) {
        return open(type, "活动", null);
    }

    private static WebView web(WebViewActivity activity) {
        return activity.findViewById(R.id.web_view);
    }

    private static ShadowWebView page(WebViewActivity activity) {
        return shadowOf(web(activity));
    }

    private static WebViewActivity.AndroidAndJSInterface bridge(WebViewActivity activity) {
        // The page reaches the bridge through the JavaScript name "Android", so the test fetches
        // it under that same name.
        return (WebViewActivity.AndroidAndJSInterface) page(activity).getJavascriptInterface("Android");
    }

    private static void start(WebViewActivity activity, String url) {
        // Tells the page client that a load began at url. The bridge tests use this to set which
        // page is current.
        page(activity).getWebViewClient().onPageStarted(web(activity), url, null);
    }

    private static boolean go(WebViewActivity activity, String url) {
        // True means the activity handled the URL itself instead of letting the web view load it.
        return page(activity).getWebViewClient().shouldOverrideUrlLoading(web(activity), url);
    }

    /** Follows url on a new page of the type, or presses Back when url is null, and gives the result. */
    private Intent result(ENUM_CUSTOMWEBVIEWTPYE type, int requestCode, String url) {
        WebViewActivity activity = open(type);
        if (url == null) {
            activity.onBackPressed();
        } else {
            assertTrue(go(activity, url));
        }
        assertTrue(activity.isFinishing());
        assertEquals(requestCode, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    private String unity() {
        // Returns the newest Unity log line, so a later step isn't checked against an earlier
        // step's message.
        return ShadowLog.getLogsForTag("Unity").get(ShadowLog.getLogsForTag("Unity").size() - 1).msg;
    }

    @Test
    public void opensThePageAndTellsUnityOnClose() {
        // A titled login page shows the toolbar with its title, appends a fixed suffix to the user
        // agent and is forced landscape. Destroying it tells Unity that the page closed.
        WebViewActivity activity = open(ENUM_CUSTOMWEBVIEWTPYE.UserLogin, "登录", null);

        assertEquals(URL, page(activity).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview_toolbar).getVisibility());
        assertEquals("登录", ((android.widget.TextView) activity.findViewById(R.id.webview_toolbar_title)).getText().toString());
        assertTrue(web(activity).getSettings().getUserAgentString().endsWith(" Rong/2.0 app/English"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        controller.destroy();
        assertEquals("DeviceEventHandle.DeviceWebViewClosed()", unity());

        // An empty title hides the toolbar. Close data switches the closing message to the
        // with-param form that carries it, "shop" here.
        activity = open(ENUM_CUSTOMWEBVIEWTPYE.YiZhe, "", "shop");
        assertEquals(View.GONE, activity.findViewById(R.id.webview_toolbar).getVisibility());
        controller.destroy();
        assertEquals("DeviceEventHandle.DeviceWebViewClosedWithParam(shop)", unity());
    }

    @Test
    public void loginPageResults() {
        int code = CommonUtil.Login_RequestCode;
        // Each login link finishes with its own logintype. A phone login also passes its query
        // parameters as userinfo text, so token=t1 becomes {token=t1}.
        assertEquals("WeChat", result(ENUM_CUSTOMWEBVIEWTPYE.UserLogin, code, "app://weixin_login").getStringExtra("logintype"));
        assertEquals("QQ", result(ENUM_CUSTOMWEBVIEWTPYE.UserLogin, code, "app://qq_login").getStringExtra("logintype"));
        Intent phone = result(ENUM_CUSTOMWEBVIEWTPYE.UserLogin, code, "app://phone_login?token=t1");
        assertEquals("Phone", phone.getStringExtra("logintype"));
        assertEquals("{token=t1}", phone.getStringExtra("userinfo"));
        // The go_back link and the Back key both count as a cancel, marked by iscancel 1.
        assertEquals(1, result(ENUM_CUSTOMWEBVIEWTPYE.UserLogin, code, "app://go_back").getIntExtra("iscancel", 0));
        assertEquals(1, result(ENUM_CUSTOMWEBVIEWTPYE.UserLogin, code, null).getIntExtra("iscancel", 0));

        WebViewActivity activity = open(ENUM_CUSTOMWEBVIEWTPYE.UserLogin);
        // On the login page a load error returns the login code with isovertime 1. The looper is
        // idled so the posted result work runs.
        page(activity).getWebViewClient().onReceivedError(web(activity), -2, "no host", URL);
        ShadowLooper.idleMainLooper();
        assertEquals(code, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("isovertime", 0));
    }

    @Test
    public void otherPageResults() {
        Intent buy = result(ENUM_CUSTOMWEBVIEWTPYE.Buy, CommonUtil.Buy_RequestCode, "app://buy_gold100");
        assertEquals("Buy", buy.getStringExtra("buyresult"));
        assertEquals("gold100", buy.getStringExtra("productid"));
        assertEquals("Restore", result(ENUM_CUSTOMWEBVIEWTPYE.Buy, CommonUtil.Buy_RequestCode, "app://restore_records").getStringExtra("buyresult"));
        // Back on each page type finishes with Cancel in that type's result key.
        assertEquals("Cancel", result(ENUM_CUSTOMWEBVIEWTPYE.Buy, CommonUtil.Buy_RequestCode, null).getStringExtra("buyresult"));
        assertEquals("Success", result(ENUM_CUSTOMWEBVIEWTPYE.YiZhe, CommonUtil.Yizhe_RequestCode, "app://open_discount").getStringExtra("yizheresult"));
        assertEquals("Cancel", result(ENUM_CUSTOMWEBVIEWTPYE.YiZhe, CommonUtil.Yizhe_RequestCode, null).getStringExtra("yizheresult"));
        assertEquals("weixin", result(ENUM_CUSTOMWEBVIEWTPYE.ShareSale, CommonUtil.ShareSale_RequestCode, "app://bind_weixin").getStringExtra("bind"));
        assertEquals("Cancel", result(ENUM_CUSTOMWEBVIEWTPYE.ShareSale, CommonUtil.ShareSale_RequestCode, null).getStringExtra("bind"));
        assertEquals("prize", result(ENUM_CUSTOMWEBVIEWTPYE.Activity, CommonUtil.Activity_RequestCode, "app://prize").getStringExtra("actiResult"));
        assertEquals("Cancel", result(ENUM_CUSTOMWEBVIEWTPYE.Activity, CommonUtil.Activity_RequestCode, null).getStringExtra("actiResult"));
        assertEquals("open_buy", result(ENUM_CUSTOMWEBVIEWTPYE.Game, CommonUtil.Game_RequestCode, "app://open_buy").getStringExtra("gameResult"));
        assertEquals("Cancel", result(ENUM_CUSTOMWEBVIEWTPYE.Game, CommonUtil.Game_RequestCode, null).getStringExtra("gameResult"));

        WebViewActivity activity = open(ENUM_CUSTOMWEBVIEWTPYE.Activity);
        // hd_video on an activity page is handled without finishing. It runs script in the page,
        // which shows as a last loaded URL ending in a play call.
        assertTrue(go(activity, "app://hd_video"));
        assertFalse(activity.isFinishing());
        assertTrue(page(activity).getLastLoadedUrl().endsWith("v.play();"));
    }

    @Test
    public void aLoadErrorOnAPlainPageToastsAndCloses() {
        WebViewActivity activity = open(ENUM_CUSTOMWEBVIEWTPYE.LandSpace);
        // On a plain page a load error shows a toast and closes the page once the looper runs the
        // posted work.
        page(activity).getWebViewClient().onReceivedError(web(activity), -2, "no host", URL);
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertEquals("网络连接失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backGoesThroughThePageHistory() {
        WebViewActivity activity = open(ENUM_CUSTOMWEBVIEWTPYE.LandSpace);
        // Two finished loads give the page a history, so Back returns to the earlier URL instead
        // of closing.
        page(activity).getWebViewClient().onPageFinished(web(activity), URL);
        page(activity).getWebViewClient().onPageFinished(web(activity), URL + "/next");

        activity.onBackPressed();
        assertEquals(URL, page(activity).getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        // With the active network removed, Back loads nothing further and shows a toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        web(activity).loadUrl("about:blank");
        activity.onBackPressed();
        assertEquals("about:blank", page(activity).getLastLoadedUrl());
        assertEquals("您的网络不太顺畅，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageVideoGoesFullscreenAndBack() {
        WebViewActivity activity = open(ENUM_CUSTOMWEBVIEWTPYE.LandSpace);
        View video = new View(activity);
        // An array, so the anonymous callback can record that it was called.
        boolean[] hidden = {false};
        // A page video asking for fullscreen is placed in videoContainer while the web view and
        // toolbar are hidden.
        page(activity).getWebChromeClient().onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden[0] = true;
            }
        });

        assertSame(video, ((android.view.ViewGroup) activity.findViewById(R.id.videoContainer)).getChildAt(0));
        assertEquals(View.GONE, web(activity).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.webview_toolbar).getVisibility());

        // Back during a fullscreen video only leaves fullscreen. The callback is told, the web
        // view and toolbar come back, the container hides and the page stays open.
        activity.onBackPressed();
        assertTrue(hidden[0]);
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, web(activity).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview_toolbar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.videoContainer).getVisibility());
    }

    @Test
    public void anApkLinkGoesToTheSystem() {
        WebViewActivity activity = open(ENUM_CUSTOMWEBVIEWTPYE.LandSpace);

        // An .apk link like this one is handed to the system as a view intent instead of being
        // loaded in the page.
        assertTrue(go(activity, "https://game.example/game.apk"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://game.example/game.apk", started.getDataString());
    }

    @Test
    public void savesPageImages() {
        WebViewActivity activity = open(ENUM_CUSTOMWEBVIEWTPYE.LandSpace);
        // The hit test makes the long press land on an image whose source is the data: URL.
        page(activity).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, PNG));

        // The long press is consumed and opens a dialog. Confirming saves the image, and the toast
        // appears after the looper runs the posted UI work.
        assertTrue(page(activity).getOnLongClickListener().onLongClick(web(activity)));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());

        // The page must be started on the game's site before the bridge will save or share.
        start(activity, URL);
        // SaveImage and ShareOnH5 each open a chooser whose inner send intent carries the stored
        // image's URI. Their first argument is the share target mode.
        bridge(activity).SaveImage(1, PNG);
        bridge(activity).ShareOnH5(2, PNG);
        for (int i = 0; i < 2; i++) {
            Intent chooser = shadowOf(app).getNextStartedActivity();
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void bridgeGivesDeviceFacts() {
        WebViewActivity.AndroidAndJSInterface bridge = bridge(open(ENUM_CUSTOMWEBVIEWTPYE.LandSpace));

        // GetCustomMsg picks its answer by key string. The channel and version are what this build
        // is expected to report, and the system answers match Build.
        assertEquals("official", bridge.GetCustomMsg("GetChannel"));
        assertEquals("1.1.0", bridge.GetCustomMsg("GetAppVersion"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), bridge.GetCustomMsg("GetSystemVersion"));
        assertEquals(Build.MODEL, bridge.GetCustomMsg("GetSystemModel"));
        assertEquals(Build.SERIAL, bridge.GetCustomMsg("GetDeviceid"));
        // The udid is a 36-character UUID string and is the same on the next call, because
        // DeviceUtil keeps it.
        String udid = bridge.GetCustomMsg("GetUdid");
        assertEquals(36, udid.length());
        assertEquals(udid, bridge.GetCustomMsg("GetUdid"));
        // granted at install on a device
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // Only granted permissions pass. The app's own package counts as installed, and an unknown
        // one does not.
        assertTrue(bridge.CheckPermission(Manifest.permission.INTERNET));
        assertFalse(bridge.CheckPermission(Manifest.permission.CAMERA));
        assertTrue(bridge.IsInstalledPackage("com.elnotro.english"));
        assertFalse(bridge.IsInstalledPackage("com.example.absent"));
    }

    @Test
    public void bridgeActions() {
        WebViewActivity activity = open(ENUM_CUSTOMWEBVIEWTPYE.LandSpace);
        WebViewActivity.AndroidAndJSInterface bridge = bridge(activity);
        // a page of another site, reached from the game's page, gets no actions
        start(activity, "https://other.example/");
        // Each action returns false or does nothing: no activity starts and no download is queued.
        assertFalse(bridge.CopyTextToClipboard("x"));
        assertFalse(bridge.JumpToOtherPackage("com.elnotro.english"));
        bridge.SaveImage(1, PNG);
        bridge.Share("x", "https://other.example/");
        bridge.StartActionView("https://other.example/x.apk");
        bridge.DownloadClicked("https://other.example/x.apk");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());

        // A deeper page on the game's site gets the actions back.
        start(activity, URL + "/next");
        assertTrue(bridge.CopyTextToClipboard("邀请码 42"));
        assertEquals("邀请码 42", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        bridge.MakeToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // An empty package name fails, while the app's own package starts its main activity
        // through its launch intent.
        assertFalse(bridge.JumpToOtherPackage(""));
        assertTrue(bridge.JumpToOtherPackage("com.elnotro.english"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Share joins the text and the link with a space, inside a chooser.
        bridge.Share("来玩", "https://game.example/invite");
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("来玩 https://game.example/invite", share.getStringExtra(Intent.EXTRA_TEXT));
        bridge.StartActionView("https://game.example/update");
        assertEquals("https://game.example/update", shadowOf(app).getNextStartedActivity().getDataString());
        bridge.DownloadClicked("https://game.example/pack.zip");
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("https://game.example/pack.zip", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }
}
