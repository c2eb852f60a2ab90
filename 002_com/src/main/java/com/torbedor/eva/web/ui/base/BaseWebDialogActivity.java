/*
 * Hosts a web page in a WebView inside a dialog-style activity, with an optional header and a
 * progress bar. onCreate runs a fixed sequence. It finds the views, then reads the intent extras
 * into url, title, headerShown and postData. It installs the JS bridge and WebView clients, sets a
 * cookie for url, and finally loads the page. The inner chrome and view clients feed progress,
 * titles and load outcomes back into the shared fields and into empty hook methods that subclasses
 * override. Back navigation walks the WebView history unless goBackDisabled is set.
 */
package com.torbedor.eva.web.ui.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import webclient.BaseWebChromeClient;
import webclient.BaseWebViewClient;

import com.bytedance.android.monitor.webview.WebViewMonitorHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.torbedor.app.did.provider.DeviceIdProvider;
import com.torbedor.app.did.provider.ShumeiIdProvider;
import com.torbedor.app.net.api.HttpKt;
import com.torbedor.base.ActivityBase;
import com.torbedor.eva.web.R;
import com.torbedor.eva.web.ui.view.WebProgress;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.ScreenUtils;
import com.torbedor.utils.ToastUtil;

import java.net.URLEncoder;

import jsbridge.JsBridgeOperator;

public class BaseWebDialogActivity extends ActivityBase implements View.OnClickListener {
	public static final String LOG_TAG = "BaseWebActivity";
	public String postData;
	public String currentUrl;
	public String url;
	public String title;
	public BaseWebView webView;
	public String pageTitle;
	public LinearLayout root;
	public RelativeLayout webContainer;
	public View header;
	public TextView headerTitle;
	public View headerLeftBtn;
	public WebProgress webProgress;
	public View statusBarPlace;
	/**
	 * Set to true at the very start of onCreate, before super.onCreate runs.
	 */
	public boolean created = false;
	public boolean headerShown;
	/**
	 * Set to true by reloadHtml and reloadAfterError, and cleared only by the legacy
	 * onReceivedError. onPageFinished and back() read it to choose their branch.
	 */
	public boolean loadStarted = false;
	/**
	 * Reset to false on every reload and set to true once a title arrives, unless the pre-23 title
	 * check below flags an error page.
	 */
	public boolean loadOk = false;
	/**
	 * When true, needGoBack ignores the WebView history, so back closes the activity.
	 */
	public boolean goBackDisabled = false;

	public class WebChromeClientImpl extends BaseWebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// The dialog ignores every key and cannot be cancelled, so only its button dismisses
			// it. result.confirm() runs right after show(), so the page's script resumes without
			// waiting for that tap.
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			builder.setMessage(message).setPositiveButton("确定", null);
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
					return true;
				}
			});
			builder.setCancelable(false);
			AlertDialog dialog = builder.create();
			dialog.show();
			result.confirm();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			setWebProgress(newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			loadOk = true;
			// Below API 23 an error page is recognised only by its title. For example, a title of
			// "HTTP 500" contains "500" and leaves loadOk false.
			if (Build.VERSION.SDK_INT < 23) {
				if (title.contains("404") || title.contains("500") || title.contains("Error")) {
					loadOk = false;
				}
			}
			pageTitle = title;
			// pageTitle falls back to the WebView's own title when the received one is empty.
			// updateTitle below still gets the raw title.
			if (TextUtils.isEmpty(title) && view != null) {
				pageTitle = view.getTitle();
			}
			if (view != null) {
				// currentUrl is refreshed on every title and reported to the
				// onURLLoadChangeCallback hook.
				currentUrl = view.getUrl();
				onURLLoadChangeCallback(currentUrl);
			}
			updateTitle(BaseWebDialogActivity.this, title);
		}
	}

	/**
	 * Forwards to the instance's receivedTitle, which posts the header update to the UI thread.
	 */
	public static void updateTitle(BaseWebDialogActivity context, final String title) {
		context.receivedTitle(title);
	}

	public class WebViewClientImpl extends BaseWebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// loadStarted stays true unless the legacy onReceivedError cleared it after the last
			// reload, so that callback alone decides between the success and failure hooks.
			if (loadStarted) {
				setUILoadSuccess();
			} else {
				setUILoadFailed();
			}
			hideWebProgress();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showWebProgress();
		}

		@Override
		@TargetApi(Build.VERSION_CODES.M)
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
		}

		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load, so the page is never shown over a failed TLS
			// check.
			handler.cancel();
		}

		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
			// A renderer crash closes the activity. Exceptions from finish are only logged, and
			// the return value still comes from super.
			try {
				finish();
			} catch (Exception e) {
				LOG.E(LOG_TAG, e.getMessage());
			}
			return super.onRenderProcessGone(view, detail);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LOG.E(LOG_TAG, "shouldOverrideUrlLoading() : " + url);

			// The subclass hook sees every intercepted URL first. Its work cannot change the value
			// returned here.
			BaseWebDialogActivity.this.shouldOverrideUrlLoading(view, url);

			// Any URL containing "author/login" is blocked: the method shows a short toast and
			// returns true, so the WebView does not navigate.
			if (!TextUtils.isEmpty(url) && url.contains("author/login")) {
				ToastUtil.showShort("需要登录");
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// This older callback only clears loadStarted, which makes the next onPageFinished
			// call setUILoadFailed.
			loadStarted = false;
		}
	}

	public void shouldOverrideUrlLoading(WebView view, String url) {

	}

	public void onURLLoadChangeCallback(String url) {

	}


	public void setWebProgress(int newProgress) {
		if (webProgress != null) {
			webProgress.setProgress(newProgress);
		}
	}

	/**
	 * Subclass hook that finish() calls just before super.finish().
	 */
	public void activityFinishCallBack() {

	}

	@Override
	public void finish() {
		activityFinishCallBack();
		super.finish();
	}

	private void findViews() {
		statusBarPlace = findViewById(R.id.web_status_bar_place);
		// Sizes the placeholder view to the status bar height so the content below it starts
		// beneath the bar.
		ViewGroup.LayoutParams vlp = statusBarPlace.getLayoutParams();
		vlp.height = ScreenUtils.getStatusBarHeight(this);
		statusBarPlace.setLayoutParams(vlp);
		root = findViewById(R.id.root);
		webContainer = findViewById(R.id.web_container);
		webView = findViewById(R.id.web_view);
		// Both the colour and the background alpha are zeroed so the dialog behind the page shows
		// through.
		webView.setBackgroundColor(0);
		webView.getBackground().setAlpha(0);
		header = findViewById(R.id.header);
		headerTitle = findViewById(R.id.header_title);
		headerLeftBtn = header.findViewById(R.id.header_left_btn);
		headerLeftBtn.setOnClickListener(this);
		webProgress = findViewById(R.id.base_web_progress);
		webProgress.setColors("#FFEB90", "#FFEB90");
	}

	private void initData() {
		Intent intent = this.getIntent();
		if (intent != null) {
			url = intent.getStringExtra("url");
			// Matching uses the end of the url, so a url that already carries a query string
			// matches neither branch. For example, ".../fe-app/yikan/popup-draw.html" becomes
			// ".../popup-draw.html?device_id=" plus the id, or an empty value when the provider
			// returns null.
			if(url.endsWith("/fe-app/yikan/red-envelope-draw.html")){
				String shmId = ShumeiIdProvider.INSTANCE.getIdOrNull();
				shmId = shmId != null ? shmId : "";
				url = url + "?shumei_id=" + shmId;
			}else if(url.endsWith("/fe-app/yikan/wechat-draw.html") || url.endsWith("/fe-app/yikan/popup-draw.html")){
				String deviceId = DeviceIdProvider.INSTANCE.getIdOrNull();
				deviceId = deviceId != null ? deviceId : "";
				url = url + "?device_id=" + deviceId;
			}
			title = intent.getStringExtra("title");
			headerShown = intent.getBooleanExtra("showHeader", false);
			postData = intent.getStringExtra("postData");
		}
	}

	public void initViews() {
		if (headerTitle != null) {
			headerTitle.setText(title);
		}

		// Pages reach this object through the global name "jsBridgeOperator".
		webView.addJavascriptInterface(new JsBridgeOperator() {
			@JavascriptInterface
			@Override
			public void messageFromWeb(Object obj) {
				if (TextUtils.isEmpty((CharSequence) obj)) {

				}
			}
		}, "jsBridgeOperator");
		// WebView remote debugging is switched on only when the app is built debuggable.
		WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
	}

	private void receivedTitle(final String title) {
		// Posted to the UI thread because callers may run on another thread.
		HandlerUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (headerTitle != null) {
					headerTitle.setText(title);
				}
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebViewAttr() {
		webView.setWebChromeClient(new WebChromeClientImpl());
		webView.setWebViewClient(new WebViewClientImpl());
		// Downloads are handed to any app that handles ACTION_VIEW for the URL. If none exists,
		// the error is logged and nothing else happens.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					LOG.E(LOG_TAG, e.getMessage());
				}
			}
		});

		// Consuming every long press stops the WebView's default long-press handling from running.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

	public boolean needGoBack() {
		if (this.goBackDisabled) {
			return false;
		} else {
			return webView.canGoBack();
		}
	}

	@Override
	public void onBackPressed() {
		if (!needGoBack()) {
			super.onBackPressed();
		} else {
			webView.goBack();
		}
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void addJavascriptInterface() {

	}

	/**
	 * A retry reloads the original url from scratch, including any POST body, rather than the
	 * current page.
	 */
	@Override
	public void stateViewOnRetryClick() {
		reloadHtml();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_left_btn) {
			onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		created = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_h5);
		ImmersionBar.with(this).statusBarDarkFont(true).init();
		// Order matters here. initViews needs headerTitle and title, setCook needs url, and
		// reloadHtml runs last so the clients and the cookie are in place before the first
		// request.
		findViews();
		initData();
		initViews();
		setWebViewAttr();
		addJavascriptInterface();
		setCook();
		reloadHtml();
		showHeader(headerShown);
	}

	/**
	 * Resets the load flags and calls the loading hook, then reports the url to the monitor. An
	 * empty postData means a GET; otherwise the body is POSTed as bytes in the platform default
	 * charset.
	 */
	public void reloadHtml() {
		loadStarted = true;
		loadOk = false;
		setUILoading();

		if (TextUtils.isEmpty(postData)) {
			WebViewMonitorHelper.getInstance().onLoadUrl(webView, url);
			webView.loadUrl(url);
		} else {
			WebViewMonitorHelper.getInstance().onLoadUrl(webView, url);
			webView.postUrl(url, postData.getBytes());
		}
	}

	public void setUILoading() {

	}

	/**
	 * Uses the same flag reset as reloadHtml, but webView.reload() repeats whatever page is
	 * current instead of the original url.
	 */
	public void reloadAfterError() {
		loadStarted = true;
		loadOk = false;
		setUILoading();
		webView.reload();
	}

	public void goBackIfNeed() {
		// Wrapped in runOnUiThread so it can be called from a non-UI thread, such as a JavaScript
		// interface call.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (needGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		if (webView != null) {
			// The WebView is detached from its parent and stopped before destroy() is called, and
			// destroy() comes before super.onDestroy().
			ViewParent parent = webView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(webView);
			}
			webView.stopLoading();
			webView.getSettings().setJavaScriptEnabled(false);
			webView.clearHistory();
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}

	public void back() {
		// Once a load has started, going back is left to the page's WX_GO_BACK script function.
		// Otherwise the activity simply closes.
		if (loadStarted) {
			webView.loadUrl("javascript:WX_GO_BACK()");
		} else {
			finish();
		}
	}

	/**
	 * Starts with "pc=10" and appends "&key=value" for each key whose value from
	 * HttpKt.http().getUrlParam is non-empty. "zysid" is used when present, otherwise "zyeid". For
	 * example, if only p1="a" and usr="b" are set, the result is "pc=10&p1=a&usr=b". Values are
	 * appended unencoded.
	 */
	public String buildCookieParams(){
		StringBuilder sb = new StringBuilder();
		sb.append("pc=10");
		appendUrlParam(sb, "p1");
		appendUrlParam(sb, "p3");
		appendUrlParam(sb, "p4");
		appendUrlParam(sb, "p5");
		appendUrlParam(sb, "p7");
		appendUrlParam(sb, "p9");
		appendUrlParam(sb, "p16");
		appendUrlParam(sb, "p22");
		appendUrlParam(sb, "p25");
		appendUrlParam(sb, "p29");
		appendUrlParam(sb, "p30");
		appendUrlParam(sb, "p31");
		appendUrlParam(sb, "p33");
		appendUrlParam(sb, "p34");
		appendUrlParam(sb, "usr");
		if (!TextUtils.isEmpty(HttpKt.http().getUrlParam("zysid"))) {
			appendUrlParam(sb, "zysid");
		} else {
			appendUrlParam(sb, "zyeid");
		}
		appendUrlParam(sb, "rgt");

		return sb.toString();
	}

	/**
	 * getUrlParam is called twice per key: once to test the value and once to append it.
	 */
	private void appendUrlParam(StringBuilder sb, String key) {
		if (!TextUtils.isEmpty(HttpKt.http().getUrlParam(key))) {
			sb.append("&" + key + "=" + HttpKt.http().getUrlParam(key));
		}
	}

	public void setCook() {
		String pAll = buildCookieParams();

		// The whole parameter string becomes one URL-encoded cookie value. For example,
		// "pc=10&p1=a" turns into "pc%3D10%26p1%3Da". The single-argument encode uses the platform
		// default charset.
		String p = "_zypps=" + URLEncoder.encode(pAll);
		LOG.D(LOG_TAG, "p >>>> pAll ");
		LOG.D(LOG_TAG, "p >>>>");

		// Falls back to the intent's url when url is still empty.
		if (TextUtils.isEmpty(url)) {
			Intent intent = this.getIntent();
			url = intent.getStringExtra("url");
		}

		// Exceptions thrown by setCookie are swallowed, so a failure leaves the page without this
		// cookie.
		try {
			CookieManager.getInstance().setCookie(url, p);
		} catch (Exception e) {
		}
	}

	public String getOriginUrl() {
		return url;
	}

	public void syncCookie() {
		CookieManager instance = CookieManager.getInstance();
		instance.setAcceptCookie(true);
		// This removes every cookie the WebView holds, not only _zypps.
		instance.removeAllCookies(new ValueCallback<Boolean>() {
			@Override
			public void onReceiveValue(Boolean value) {
				LOG.D(LOG_TAG, "p >onReceiveValue " + value);
			}
		});
		setCook();
		LOG.D(LOG_TAG, "p >syncCookie ");
		instance.flush();
	}

	public void showWebProgress() {
		if (webProgress != null) {
			webProgress.show();
		}
	}

	public void hideWebProgress() {
		if (webProgress != null) {
			webProgress.hide();
		}
	}

	public void showHeader(boolean bShow) {
		// When no header view exists in the layout, the call does nothing.
		if (header == null) {
			return;
		}
		if (bShow) {
			header.setVisibility(View.VISIBLE);
		} else {
			header.setVisibility(View.GONE);
		}
	}

	public void setUILoadSuccess() {

	}

	public void setUILoadFailed() {

	}
}
