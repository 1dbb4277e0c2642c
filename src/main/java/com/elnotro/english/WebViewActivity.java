/*
 * Hosts a WebView that the Unity side opens for one page type, read from the launching intent
 * along with a title and a URL; the type drives screen orientation, back handling and the result
 * intent returned on close. WebViewClient turns "app:" scheme links into typed result intents that
 * finish the activity, and keeps a back-navigation list in onPageFinished. For UserLogin and Buy
 * pages, onPageStarted arms a Timer; its tick, like a load error, is posted to mHandler, which may
 * abort the page with a timeout or failure result. WebChromeClient moves HTML5 fullscreen video
 * into videoContainer and restores orientation and toolbar afterwards. The "Android" JavaScript
 * bridge exposes device queries and actions, several gated by IsTrustedPage, and onDestroy always
 * sends Unity a closed message.
 */
package com.elnotro.english;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.commonsdk.utils.UMUtils;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SourceLockedOrientationActivity")
public class WebViewActivity extends Activity implements View.OnClickListener {

	/**
	 * Decoded from the intent's integer extra in onCreate; selects orientation, back-button
	 * behaviour, which app: links are honoured and which result intent is returned.
	 */
	private CommonUtil.ENUM_CUSTOMWEBVIEWTPYE 	webviewtpye;
	
	/**
	 * Created anew in onPageStarted only for UserLogin and Buy pages; stopTimer and mHandler
	 * cancel it and set it to null, so a non-null value means a load watchdog is pending.
	 */
	private Timer			timer;
	/**
	 * Milliseconds from onPageStarted until the watchdog posts message 1 to mHandler; with 6000, a
	 * login page still under 30% progress after six seconds is closed as timed out.
	 */
	private long			timeout = 6000;//定时器时间
	private WebView 		webView;
	private FrameLayout 	videoContainer = null;
	private FrameLayout 	toolBarView = null;
	/**
	 * Kept as a field so onBackPressed can call onHideCustomView directly to leave fullscreen
	 * video.
	 */
	private WebChromeClient chromeClient = null;
	/**
	 * Callback handed over by onShowCustomView; onHideCustomView must call onCustomViewHidden on
	 * it, or the WebView does not know that fullscreen ended.
	 */
	private android.webkit.WebChromeClient.CustomViewCallback myCallBack = null;
    /**
     * Only read on the generic back path, so for page types handled earlier a back press closes
     * the activity even while video is fullscreen.
     */
    private boolean 		fullScreenPlaying = false; //是否全屏播放视频
    /**
     * Records whether the toolbar was visible when fullscreen video began, so onHideCustomView can
     * put it back the same way.
     */
    boolean 		_titilNeedShow;
	/**
	 * Orientation before fullscreen video started; onHideCustomView requests it again afterwards.
	 */
	int 			_orientation;
	/**
	 * Set on the first onPageFinished and never reset; while it is false, back presses on the
	 * generic path close the activity instead of using history.
	 */
	private boolean			isFinishWebLoading = false;
	/**
	 * The URL passed in the intent; onBackPressed compares it with currentUrl, and IsTrustedPage
	 * compares its host with the current page's host.
	 */
	private String 			initUrl;
	/**
	 * Last URL reported by onPageFinished; isFinishWebLoading being true guarantees it is
	 * non-null.
	 */
	private String			currentUrl;
	/**
	 * Written in onPageStarted on the UI thread and read by bridge methods, which JavaScript calls
	 * on another thread, hence volatile.
	 */
	private volatile String	pageUrl; //主框架正在显示的页面，网桥据此判断来源
	/**
	 * Stack of earlier finished URLs: onPageFinished pushes the previous currentUrl on forward
	 * navigation and truncates from a revisited URL upward; the back handlers reload the last
	 * entry.
	 */
	private ArrayList<String> historyUrl = new ArrayList<String>();
	/**
	 * Optional string from the intent; if non-empty, onDestroy forwards it to Unity with the
	 * closed message.
	 */
	private String closedata;
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加载界面
		setContentView(R.layout.webview_layout);
		HideBottomUIMenu();
		//初始化工具栏
		toolBarView = findViewById(R.id.webview_toolbar);
		videoContainer = findViewById(R.id.videoContainer);
        videoContainer.setVisibility(View.GONE);
        //初始化返回按钮
		Button backButton = findViewById(R.id.webview_toolbar_backBtn);
		backButton.setOnClickListener(this);
		// After layout (hence post, so getHitRect has real bounds) the back button's touch area
		// grows by 50px up, down and left and 100px right; a button at (10,10)-(60,40) then
		// accepts touches in (-40,-40)-(160,90).
		final View parentView = (View) backButton.getParent();
		parentView.post(new Runnable() {
			public void run() {
				Rect rect = new Rect();
				backButton.getHitRect(rect);
				rect.top -= 50;
				rect.bottom += 50;
				rect.left -= 50;
				rect.right += 100;
				parentView.setTouchDelegate(new TouchDelegate(rect, backButton));
			}
		});
		//获取传递参数
		Intent intent = getIntent();
		closedata = intent.getStringExtra(CommonUtil.ENUM_PARAM.eParma_CloseData.toString());
		// The extra is an enum ordinal; a missing extra gives 0 and so the first constant, and an
		// ordinal outside the enum's range throws.
		webviewtpye = CommonUtil.ENUM_CUSTOMWEBVIEWTPYE.values()[intent.getIntExtra(CommonUtil.ENUM_PARAM.eParma_WebviewType.toString(), 0)];
		// These four types are locked to landscape; other types are only switched to portrait if
		// the screen is currently landscape.
		if (webviewtpye == CommonUtil.ENUM_CUSTOMWEBVIEWTPYE.UserLogin ||
				webviewtpye == CommonUtil.ENUM_CUSTOMWEBVIEWTPYE.LandSpace ||
				webviewtpye == CommonUtil.ENUM_CUSTOMWEBVIEWTPYE.Buy ||
				webviewtpye == CommonUtil.ENUM_CUSTOMWEBVIEWTPYE.Game) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //横屏
		}
		else {//不是横屏则强制竖屏
			if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //竖屏
			}
		}
		String title = intent.getStringExtra(CommonUtil.ENUM_PARAM.eParma_Title.toString());
		// An empty title hides the whole toolbar, leaving the WebView alone on screen.
		if(title.isEmpty()){
			toolBarView.setVisibility(View.GONE);
		}
		TextView tv = findViewById(R.id.webview_toolbar_title);
		TextPaint tp = tv.getPaint();
		tp.setFakeBoldText(true);
		if (title != null && title.length() > 0) {
			tv.setText(title);
		}
		else {
			tv.setText("");
		}
		String url = intent.getStringExtra(CommonUtil.ENUM_PARAM.eParam_WebviewUrl.toString());
		//初始化WebView
		webView = findViewById(R.id.web_view);
		// Loads a blank page first; onPageFinished never pushes "about:blank" into historyUrl, so
		// it never becomes a back target.
		webView.loadUrl("about:blank");
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true); //启用js能力
		setting.setJavaScriptCanOpenWindowsAutomatically(true); //启用js window open能力
		setting.setDatabaseEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setAllowFileAccess(true); //允许访问文件资源
		setting.setGeolocationEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		chromeClient = new WebChromeClient();
		webView.setWebChromeClient(chromeClient);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.setHorizontalScrollBarEnabled(false);//水平不显示
		webView.setVerticalScrollBarEnabled(false); //垂直不显示
		// Pages reach the bridge as window.Android, for example window.Android.GetChannel().
		webView.addJavascriptInterface(new AndroidAndJSInterface(), "Android");
		String useragent = webView.getSettings().getUserAgentString();
		// Appends a fixed token and the name from DeviceUtil.GetAppName to the default user agent,
		// so every request from this view carries it.
		useragent += " Rong/2.0 app/" + DeviceUtil.GetAppName();
		setting.setUserAgentString(useragent); //定制useragent
		setting.setSupportZoom(false);
		setting.setPluginState(WebSettings.PluginState.ON); //支持插件
		setting.setLoadWithOverviewMode(true);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			setting.setAllowFileAccessFromFileURLs(true); //允许基于文件的内容访问其他的文件内容
			setting.setAllowUniversalAccessFromFileURLs(true);//允许任何源进行跨源访问
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); //允许https与http混用
		}
		// Only images whose hit-test extra starts with "data" (inline data URIs) get the save
		// dialog, and returning true consumes the long press; any other target returns false and
		// keeps the WebView's default handling.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				WebView.HitTestResult result = webView.getHitTestResult();
				int type = result.getType();

				if (type == WebView.HitTestResult.IMAGE_TYPE
						|| type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
					// 获取长按的图片地址
					if (result.getExtra().startsWith("data")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								WebViewActivity.this);
						builder.setTitle("提示");
						builder.setMessage("保存图片到本地");
						builder.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {

										// 获取长按的图片地址
										String pic = result.getExtra();
										PicUtils.saveImage(WebViewActivity.this, pic,
												false, -1);

									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {

									}
								});
						builder.create().show();
						return true;
					}
				}
				return false;
			}
		});//长按网页图片时，会弹出提示框，询问是否保存图片到本地
		initUrl = url;
		//加载url
		webView.loadUrl(url);
	}
	
	@Override
	public void onBackPressed(){
		// With a finished page and non-empty history, back reloads the last history entry instead
		// of closing; e.g. history [A, B] showing C loads B, and onPageFinished then trims history
		// to [A]. Offline it only shows a toast and stays open.
		if (webviewtpye == CommonUtil.ENUM_CUSTOMWEBVIEWTPYE.UserLogin) {
			if (isFinishWebLoading && !historyUrl.isEmpty()) {
				Context context = MainActivity.GetContext();
				if (!NetworkUtils.isNetworkConnected(context)){
					SetToast("您的网络不太顺畅，请检查网络");
					return;
				}
				//加载历史url
				String url = historyUrl.get(historyUrl.size()-1);
				webView.loadUrl(url);
				return;
			}
			//登陆界面，手动回退，告诉安卓，取消登陆
			Intent intent = new Intent();
			intent.putExtra("logintype", "Phone");
			intent.putExtra("iscancel", 1);
			setResult(CommonUtil.Login_RequestCode, intent);
			finish(); //销毁自身
			return;
		}
		if (webviewtpye == CommonUtil.ENUM_CUSTOMWEBVIEWTPYE.Buy) {
			//交易界面，手动回退，告诉安卓，取消购买
			Intent intent = new Intent();
			intent.putExtra("buyresult","Cancel");
			setResult(CommonUtil.Buy_RequestCode, intent);
			finish(); //销毁自身
			return;
		}
		//益者界面，手动回退，告诉安卓，取消营销
		if (webviewtpye == CommonUtil.ENUM_CUSTOMWEBVIEWTPYE.YiZhe) {
			Intent intent = new Intent();
			intent.putExtra("yizheresult", "Cancel");
			setResult(CommonUtil.Yizhe_RequestCode, intent);
			finish(); //销毁自身
			return;
		}
		// Same history-first rule as UserLogin, but closing reports bind "Cancel".
		if (webviewtpye == CommonUtil.ENUM_CUSTOMWEBVIEWTPYE.ShareSale) {
			if (isFinishWebLoading && !historyUrl.isEmpty()) {
				//加载历史url
				Context context = MainActivity.GetContext();
				if (!NetworkUtils.isNetworkConnected(context)) {
					SetToast("您的网络不太顺畅，请检查网络");
					return;
				}
				String url = historyUrl.get(historyUrl.size() - 1);
				webView.loadUrl(url);
				return;
			}
			try {
				//手动拉起绑定界面，告诉安卓界面关闭,取消绑定
				Intent intent = new Intent();
				intent.putExtra("bind", "Cancel");
				setResult(CommonUtil.ShareSale_RequestCode, intent);
				finish(); //销毁自身
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (webviewtpye == CommonUtil.ENUM_CUSTOMWEBVIEWTPYE.Activity) {    //活动H5直接返回时应告诉Unity
			Intent intent = new Intent();
			intent.putExtra("actiResult", "Cancel");
			setResult(CommonUtil.Activity_RequestCode, intent);
			finish(); //销毁自身
			return;
		}
		
		if (webviewtpye == CommonUtil.ENUM_CUSTOMWEBVIEWTPYE.Game) {    //游戏
			Intent intent = new Intent();
			intent.putExtra("gameResult", "Cancel");
			setResult(CommonUtil.Game_RequestCode, intent);
			finish(); //销毁自身
			return;
		}
		
		// Only page types not handled above reach this path; back first leaves fullscreen video
		// and does nothing else.
		if(fullScreenPlaying){
			chromeClient.onHideCustomView(); //先退出全屏播放视频，后面的返回就不处理了
		} else {
			if (isFinishWebLoading) {
				// Back on the starting URL closes the activity even if history still has entries.
				if (currentUrl.equals(initUrl)) {
					PushBackBtn();
					return;
				} else if (!historyUrl.isEmpty()) {
					//加载历史url
					Context context = MainActivity.GetContext();
					if (!NetworkUtils.isNetworkConnected(context)) {
						SetToast("您的网络不太顺畅，请检查网络");
						return;
					}
					String url = historyUrl.get(historyUrl.size() - 1);
					webView.loadUrl(url);
					return;
				} else {
					PushBackBtn();
					return;
				}
			} else {
				PushBackBtn();
				return;
			}
		}
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// Pauses the first video element so audio stops while the activity is in the background.
		PauseVideo();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Runs after super.onDestroy; a portrait screen is turned back to landscape before control
		// returns.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //竖屏时恢复为横屏
		}
		//告诉Unity关闭了webview
		if(closedata != null && closedata.length() > 0){
			// Both messages go to the Unity object "DeviceEventHandle", so Unity is told on every
			// close, whatever result was set.
			UnityPlayer.UnitySendMessage("DeviceEventHandle", "DeviceWebViewClosedWithParam", closedata);
		}
		else {
			UnityPlayer.UnitySendMessage("DeviceEventHandle", "DeviceWebViewClosed","");
		}
		historyUrl.clear();
		PauseVideo();
		if (timer != null) timer.cancel();
		// Drops pending timeout or error messages so mHandler cannot run finish on an activity
		// that is being destroyed.
		mHandler.removeCallbacksAndMessages(null);
		// Comes last because PauseVideo above still drives the WebView.
		webView.destroy();
	}

	private void PauseVideo(){
		// Acts on the first video element only; on a page without one, the script fails inside the
		// page and nothing else happens.
		webView.loadUrl("javascript: var v=document.getElementsByTagName('video')[0]; v.pause();");
	}

	private void PlayVideo(){
		webView.loadUrl("javascript: var v=document.getElementsByTagName('video')[0]; v.play();");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onClick(View v) {
		// The toolbar button skips the type-specific results in onBackPressed, so no result intent
		// is set and the caller gets the default cancelled result.
		if(v.getId() == R.id.webview_toolbar_backBtn)
		{
			PushBackBtn();
		}
	}
	
	/**
	 * Calls the inherited onBackPressed, not this class's override, so it finishes the activity
	 * without re-entering the type-specific branches.
	 */
	private void PushBackBtn(){
		historyUrl.clear();
		super.onBackPressed();
	}
	
	/**
	 * true hides the toolbar for fullscreen video; false shows it again.
	 */
	private void SwitchVideoFullScreen(boolean fullscreen){
		if (fullscreen) {
			toolBarView.setVisibility(View.GONE);
		} else {
			toolBarView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 动态隐藏底部虚拟按键
	 */
	protected void HideBottomUIMenu() {
		// API 12 to 18 can only hide the navigation bar; 19 and up also hide the status bar, and
		// sticky immersive mode lets both reappear briefly on swipe.
		if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else if (Build.VERSION.SDK_INT >= 19) {
			// for new api versions.
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	/**
	 * Shrinks the text size 1px at a time until txt fits the screen width minus padding and 10px;
	 * e.g. width 400 with 20px padding each side leaves 350, so a line measuring 420 keeps
	 * shrinking until it is no wider than 350. Empty text measures 0, so the size is kept.
	 */
	private void AdjustTvTextSize(TextView tv, int screenWidth,String txt){
		int availableWidth = screenWidth - tv.getPaddingLeft()
				- tv.getPaddingRight() - 10;
		if(availableWidth <= 0)//如果此参数不正常了,就返回
			return;
		TextPaint tp = new TextPaint(tv.getPaint());
		float trySize = tp.getTextSize();
		while (tp.measureText(txt) > availableWidth) {
			--trySize;
			tp.setTextSize(trySize);
		}
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
	}

	//横竖屏切换
	private void fullScreen() {
		// Toggles between portrait and landscape based on the current configuration.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	private class WebChromeClient extends android.webkit.WebChromeClient{
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second fullscreen request while the container is showing is ignored, and its
            // callback is not stored.
            if(videoContainer.getVisibility()==View.GONE){ //判断是否有其他全屏播放线程在播放
                fullScreenPlaying = true;
                videoContainer.setVisibility(View.VISIBLE);
                videoContainer.addView(view);
                webView.setVisibility(View.GONE);
                myCallBack = callback;
                if(toolBarView.getVisibility() == View.GONE){
                    _titilNeedShow = false;
                } else if(toolBarView.getVisibility() == View.VISIBLE){
                    _titilNeedShow = true;
                    SwitchVideoFullScreen(true);
                }
                //全屏显示视频
                if (getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT)
                {
                    _orientation = Configuration.ORIENTATION_PORTRAIT;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //强制横屏
                }
                else{
                    _orientation = Configuration.ORIENTATION_LANDSCAPE;
                }
                super.onShowCustomView(view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            //退出全屏播放视频
            if(videoContainer.getVisibility() == View.VISIBLE){
                fullScreenPlaying = false;
				PauseVideo();
                if(myCallBack!=null)
                    myCallBack.onCustomViewHidden(); //*关键* 通知回调关闭全屏播放已结束
                if(_orientation == Configuration.ORIENTATION_LANDSCAPE){ //播放视频之前的页面是横屏，退出全屏应该回到横屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //恢复横屏
                } else if (_orientation== Configuration.ORIENTATION_PORTRAIT){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //恢复竖屏
                }
                // If the toolbar was visible, _titilNeedShow is true and false is passed, which
                // shows it; if it was hidden, true is passed and it stays hidden.
                SwitchVideoFullScreen(!_titilNeedShow); //回复视频播放之前的标题显示状态
                webView.setVisibility(View.VISIBLE);//恢复WEBVIEW
                videoContainer.removeAllViews(); //移除视频播放控件
                videoContainer.setVisibility(View.GONE);
                super.onHideCustomView();
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
	}
	
	private class WebViewClient extends android.webkit.WebViewClient{

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Set when each main-frame load starts, so bridge checks apply to the page being
			// loaded even before it finishes.
			pageUrl = url;
			// Each new page restarts the watchdog; stopTimer runs first so only one timer is ever
			// pending.
			if(webviewtpye == CommonUtil.ENUM_CUSTOMWEBVIEWTPYE.UserLogin ||
					webviewtpye == CommonUtil.ENUM_CUSTOMWEBVIEWTPYE.Buy){
				stopTimer();
				timer = new Timer();
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						Message message = new Message();
						// Message 1 is the timeout case in mHandler, which aborts only if progress
						// is still below 30.
						message.what = 1;
						mHandler.sendMessage(message);
					}
				};
				timer.schedule(timerTask, timeout);
			}
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// "app:" links never load as pages: each recognised authority sets a result and
			// finishes, and unrecognised ones fall through to the generic handling at the end.
			Uri uri = Uri.parse(url);
			//app协议的交互网址，关闭网页并将结果回传
			if (uri.getScheme().equals("app")) {
				// The in-page back link cancels with a type-specific result; for other types it
				// finishes with no result set.
				if(uri.getAuthority().equals("go_back")){ //网页内点击后退按钮
					if(webviewtpye == CommonUtil.ENUM_CUSTOMWEBVIEWTPYE.UserLogin){
						stopTimer();
						//登陆界面通过点击后退按钮，告诉安卓，取消登陆
						Intent intent = new Intent();
						intent.putExtra("logintype", "Phone");
						intent.putExtra("iscancel", 1);
						intent.putExtra("isovertime", 0);
						setResult(CommonUtil.Login_RequestCode, intent);
						finish(); //销毁自身
						return true;
					}
					if (webviewtpye == CommonUtil.ENUM_CUSTOMWEBVIEWTPYE.Buy) {
						stopTimer();
						//交易界面手动回退，告诉安卓，取消购买
						Intent intent = new Intent();
						intent.putExtra("buyresult","Cancel");
						setResult(CommonUtil.Buy_RequestCode, intent);
						finish(); //销毁自身
						return true;
					}
					if (webviewtpye == CommonUtil.ENUM_CUSTOMWEBVIEWTPYE.Activity) {    //活动H5直接返回时应告诉Unity
						Intent intent = new Intent();
						intent.putExtra("actiResult", "Cancel");
						setResult(CommonUtil.Activity_RequestCode, intent);
						finish(); //销毁自身
						return true;
					}
					if (webviewtpye == CommonUtil.ENUM_CUSTOMWEBVIEWTPYE.ShareSale) {
						//手动拉起绑定界面，告诉安卓界面关闭,取消绑定
						Intent intent = new Intent();
						intent.putExtra("bind", "Cancel");
						setResult(CommonUtil.ShareSale_RequestCode, intent);
						finish(); //销毁自身
						return true;
					}
					finish();
					return true;
				}
				// Reports success for open_discount whatever the page type is.
				if(uri.getAuthority().equals("open_discount")){ //益者界面配置完成
					Intent intent = new Intent();
					intent.putExtra("yizheresult", "Success");
					setResult(CommonUtil.Yizhe_RequestCode, intent);
					finish(); //销毁自身
					return true;
				}
				if(webviewtpye == CommonUtil.ENUM_CUSTOMWEBVIEWTPYE.Game &&
						uri.getAuthority().equals("open_buy")){ //游戏中打开购买
					Intent intent = new Intent();
					intent.putExtra("gameResult", "open_buy");
					setResult(CommonUtil.Game_RequestCode, intent);
					finish(); //销毁自身
					return true;
				}
				// For Activity pages, hd_video plays the first video; any other authority (go_back
				// was handled above) finishes with the authority itself as actiResult.
				if (webviewtpye == CommonUtil.ENUM_CUSTOMWEBVIEWTPYE.Activity) {
					if(uri.getAuthority().equals("hd_video")){
						PlayVideo();
						return true;
					}
					//活动H5直接返回时应告诉Unity
					Intent intent = new Intent();
					intent.putExtra("actiResult", uri.getAuthority());
					setResult(CommonUtil.Activity_RequestCode, intent);
					finish(); //销毁自身
					return true;
				}
				if(uri.getAuthority().equals("bind_weixin")) {
					if (webviewtpye == CommonUtil.ENUM_CUSTOMWEBVIEWTPYE.ShareSale) {
						Intent intent = new Intent();
						intent.putExtra("bind", "weixin");
						setResult(CommonUtil.ShareSale_RequestCode, intent);
						finish(); //销毁自身
						return true;
					}
				}
			}
			// Login links not matched here fall through to the generic handling below.
			if(webviewtpye == CommonUtil.ENUM_CUSTOMWEBVIEWTPYE.UserLogin){
				if (uri.getScheme().equals("app")) {
					//截取自定义类型跳转getUrl后面参数获取参数信息
					stopTimer();
					Intent intent = new Intent();
					if(uri.getAuthority().equals("weixin_login")){
						//微信登陆H5
						intent.putExtra("logintype", "WeChat");
						setResult(CommonUtil.Login_RequestCode,intent);
						finish();
						return true;
					}
					if(uri.getAuthority().equals("qq_login")){
						//QQ登陆H5
						intent.putExtra("logintype", "QQ");
						setResult(CommonUtil.Login_RequestCode,intent);
						finish();
						return true;
					}
					// Query parameters are copied into a HashMap and sent as its toString;
					// "a=1&b=2" arrives as "{a=1, b=2}", with the order not guaranteed.
					if(uri.getAuthority().equals("phone_login")){
						//手机登录H5
						Map<String,String> map = new HashMap<String,String>();
						for(String str :uri.getQueryParameterNames()){
							map.put(str, uri.getQueryParameter(str));
						}
						intent.putExtra("logintype", "Phone");
						intent.putExtra("iscancel", 0);
						intent.putExtra("isovertime", 0);
						intent.putExtra("userinfo", map.toString()); //这里是http地址参数拼接传过来的字符串，需要自己解析
						setResult(CommonUtil.Login_RequestCode,intent);
						finish();
						return true;
					}
				}
			}
			else if (webviewtpye == CommonUtil.ENUM_CUSTOMWEBVIEWTPYE.Buy) {
				if (uri.getScheme().equals("app")) {
					if(uri.getAuthority().contains("buy_")) {
						stopTimer();
						// Every "buy_" is removed from the authority, so "buy_gold10" yields
						// product id "gold10".
						String productId = uri.getAuthority().replace("buy_","");
						Intent intent = new Intent();
						intent.putExtra("buyresult","Buy");
						intent.putExtra("productid",productId);
						setResult(CommonUtil.Buy_RequestCode,intent);
						finish();
						return true;
					}
					if(uri.getAuthority().contains("restore_records")) {
						stopTimer();
						Intent intent = new Intent();
						intent.putExtra("buyresult","Restore");
						setResult(CommonUtil.Buy_RequestCode,intent);
						finish();
						return true;
					}
				}
			}
			// Any URL ending in ".apk" goes to an external ACTION_VIEW intent; everything else,
			// including unmatched app: links, goes to the default, which lets the WebView load it.
			if (url.endsWith(".apk")) {
				Intent download = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(download);
				return true;
			}
			else 
				return super.shouldOverrideUrlLoading(view,url);
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancels the load and stops the watchdog without posting to mHandler, so no timeout
			// result follows.
			stopTimer();
	         handler.cancel();//证书校验失败时中止加载
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			stopTimer();
			// Message 2 always aborts in mHandler, whatever the progress; the description is kept
			// for its toast.
			Message message = new Message();
			message.what = 2;
			message.obj = description;
			mHandler.sendMessage(message);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			stopTimer();
			// Trace: history [] and current A; loading B pushes A, giving [A] and current B;
			// returning to A finds it at index 0 and removes indices 0 and up, giving [] and
			// current A.
			if (historyUrl.contains(url)) {//点删除操作，即后退操作
                int i = historyUrl.indexOf(url);
                for(int y = historyUrl.size() - 1; y >= i; y--) {
                    historyUrl.remove(y);
                }
			} else {
                if(currentUrl != null && !currentUrl.equals("about:blank")) {
                    historyUrl.add(currentUrl);//当前操作为点超链接等新网址操作，需要加入列表
                }
			}
            currentUrl = url;
			isFinishWebLoading = true;
			//非购买页面自动播放视频
			if (webviewtpye != CommonUtil.ENUM_CUSTOMWEBVIEWTPYE.Buy) {
				PlayVideo();
			}
		}
		
		/**
		 * Setting the field to null makes the non-null checks elsewhere treat the watchdog as
		 * gone.
		 */
		private void stopTimer(){
			if(timer!= null){
				timer.cancel();
				timer.purge();
				timer = null;
			}
		}
	}
	
	//JavaScript调用Android功能在此处添加
	public class AndroidAndJSInterface extends Activity {
		@android.webkit.JavascriptInterface
		public String GetCustomMsg(String msgname){
			String msginfo = "";
			switch (msgname){
				case "GetChannel": {
					msginfo = GetChannel();
				}break;
				case "GetAppVersion": {
					msginfo = GetAppVersion();
				}break;
				case "GetSystemVersion": {
					msginfo = String.valueOf(GetSystemVersion());
				}break;
				case "GetUdid": {
					msginfo = GetUdid();
				}break;
				case "GetDeviceid": {
					msginfo = GetDeviceid();
				}
				break;
				case "GetSystemModel": {
					msginfo = GetSystemModel();
				}
				break;
			}
			return msginfo;
		}
		/**
		 * native 获取渠道
		 * js:window.Android.GetChannel()
		 */
		@android.webkit.JavascriptInterface
		public String GetChannel(){
			// Returned unchanged if UMUtils.getChannel throws.
			String channel="default";
			try {
				channel = UMUtils.getChannel(MainActivity.GetContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return channel;
		}
		@android.webkit.JavascriptInterface
		public String GetAppVersion(){
			// Returned if the package lookup through UnityPlayer.currentActivity throws.
			String version="1.0.0";
			try {
				PackageManager manager = UnityPlayer.currentActivity.getPackageManager();
				PackageInfo info = manager.getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0);
				version = info.versionName;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return version;
		}
		@android.webkit.JavascriptInterface
		public int GetSystemVersion(){
			return android.os.Build.VERSION.SDK_INT;
		}
		@android.webkit.JavascriptInterface
		public String GetUdid() {
			
			return DeviceUtil.GetDeviceUuid();
		}
		@android.webkit.JavascriptInterface
		public boolean CheckPermission(String permission) {

			return PermissionUtils.checkPermission(permission);
		}
		@android.webkit.JavascriptInterface
		public String GetSystemModel() {
			return android.os.Build.MODEL;
		}
		@android.webkit.JavascriptInterface
		public String GetDeviceid() {
		    String deviceid = Build.SERIAL;
			// Null or empty serials both become "".
			if("".equals(deviceid) || deviceid == null)
				deviceid="";
			
			return deviceid;
		}
		
		@android.webkit.JavascriptInterface
		public boolean IsInstalledPackage(String localPkg) {
			return DeviceUtil.IsInstalledPackage(localPkg);
		}
		@android.webkit.JavascriptInterface
		public boolean CopyTextToClipboard(String text) {
			// This and the bridge methods below that call IsTrustedPage do nothing (or return
			// false) unless the current page's host matches the initial URL's host; MakeToast,
			// IsInstalledPackage, CheckPermission and the getters have no such check.
			if (!IsTrustedPage())
				return false;

			return DeviceUtil.CopyTextToClipboard(WebViewActivity.this,text);
		}
		@android.webkit.JavascriptInterface
		public void MakeToast(String str) {
			Toast.makeText(MainActivity.GetContext(), str, Toast.LENGTH_SHORT).show();
		}
		@android.webkit.JavascriptInterface
		public boolean JumpToOtherPackage(String localpkg) {
			if(localpkg == null || localpkg.length() == 0 || !IsTrustedPage())
				return false;
			
			MainActivity.mainActivity.JumpToOtherPackage(localpkg);
			return true;
		}
		@android.webkit.JavascriptInterface
		public void ShareOnH5(int mode, String url) {
			if (!IsTrustedPage())
				return;
			PicUtils.saveImage(WebViewActivity.this, url,
					true, mode);
		}
		@android.webkit.JavascriptInterface
		public void Share(String text, String yuming) {
			// Shares only when both strings are non-empty and the host check passes.
			if(IsTrustedPage() && text != null && text.length() > 0 && yuming != null && yuming.length() > 0)
				MainActivity.mainActivity.Share(text, yuming);
		}
		@android.webkit.JavascriptInterface
		public void SaveImage(int type, String data) {
			if (!IsTrustedPage())
				return;
			PicUtils.saveImage(WebViewActivity.this, data,
					true, type);
		}
		@android.webkit.JavascriptInterface
		public void DownloadClicked(String downloadurl) {
			if (!IsTrustedPage())
				return;

			MainActivity.mainActivity.DownloadClicked(downloadurl);
		}
		@android.webkit.JavascriptInterface
		public void StartActionView(String apkurl) {
			if (!IsTrustedPage())
				return;

			MainActivity.mainActivity.StartActionView(apkurl);
		}

		@Override
		public void onPointerCaptureChanged(boolean hasCapture) {
		}
	}
	

	/**
	 * 网桥只为游戏打开的网址所在站点的页面做事，跳转到的其他站点不行
	 */
	private boolean IsTrustedPage() {
		// Reads the volatile field once, so the null check and the parse use the same value even
		// if a new page starts in between.
		String page = pageUrl;
		if (page == null)
			return false;
		String host = Uri.parse(initUrl).getHost(), pageHost = Uri.parse(page).getHost();
		// Hosts are compared ignoring case, and two null hosts count as a match; a page on host h1
		// or H1 passes when initUrl is on h1, and a page on h2 fails.
		return host == null ? pageHost == null : host.equalsIgnoreCase(pageHost);
	}

	public void SetToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 加载超时或出错时的处理
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}
			// A timeout aborts only below 30% progress, so a slow page at 60% keeps loading; a
			// load error aborts at any progress.
			if (webView.getProgress() < 30 || msg.what == 2) {
				//中断加载
				Intent intent = new Intent();
				int requestcode = 0;
				//判断是否是需要返回登录失败
				if (webviewtpye == CommonUtil.ENUM_CUSTOMWEBVIEWTPYE.UserLogin) {
					requestcode = CommonUtil.Login_RequestCode;
					intent.putExtra("logintype", "Phone");
					intent.putExtra("isovertime", 1);
					intent.putExtra("iscancel", 0);
				}
				//判断是否需要返回购买失败
				else if (webviewtpye == CommonUtil.ENUM_CUSTOMWEBVIEWTPYE.Buy) {
					requestcode = CommonUtil.Buy_RequestCode;
					intent.putExtra("buyresult", "OverTime");
				}
				else if (webView.getProgress() < 30) {
					MainActivity.mainActivity.MakeToast("网络连接失败，请重试");
				} 
				else if (msg.what == 2){
					String errorDesc = "网络连接失败，请重试";
					if (msg.obj != null) {
						errorDesc = msg.obj.toString();
					}
					MainActivity.mainActivity.MakeToast(errorDesc);
				}
				setResult(requestcode, intent);
				finish();
			}
		};
	};
}
