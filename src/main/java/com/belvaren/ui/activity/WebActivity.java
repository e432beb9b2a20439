/*
 * Shows a web page whose address arrives as the "key_url" intent extra, in a WebView with a back
 * control, an address label and a progress bar. onCreate and onNewIntent both go through
 * loadIntentUrl, which closes the screen when the extra is empty and otherwise binds the views,
 * configures the WebView and loads the page. A WebViewClient keeps link navigation inside the view
 * and cancels on certificate errors. A WebChromeClient advances the progress bar, and either a
 * finished page or progress above 99 hides the placeholder background and both progress
 * indicators. finish() starts MainActivity when this screen is the task root.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvaren.ui.CacheDirs;
import com.belvaren.utils.Log;
import com.alvabex.newskit.R;

public class WebActivity extends BaseActivity {
	private WebView webView;
	private String url;

	boolean loading = true; // 是否在加载中
	int loadedProgress = 0; // 当前加载进度
	int progressThreshold = 95; // 进度阀值

	private ProgressBar loadProgressBar;
	private View emptyBackground;
	/**
	 * Highest progress reported so far; it only rises, so a lower report arriving after a higher
	 * one never moves the bar back.
	 */
	int chromeProgress = 0;
	private TextView newsUrlText;
	private View newsDetailBack;
	private View appProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity_layout);
		appProgressBar = findViewById(R.id.app_progress_bar);
		// Shown before any loading starts; hidden again by onPageFinished or by progress above 99,
		// whichever comes first.
		appProgressBar.setVisibility(View.VISIBLE);
		loadIntentUrl();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		loadIntentUrl();
	}

	/**
	 * Reads the URL from getIntent(), which onNewIntent replaces, so a new intent loads its own URL.
	 */
	private void loadIntentUrl() {
		loading = true;
		url = getIntent().getStringExtra("key_url");
		// Without a URL the screen closes and loads nothing.
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		initWebView();
		// newsUrlText is only looked up inside initWebView, so this call has to come after it.
		newsUrlText.setText(url);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) { // null when the screen closed at once for want of a URL
			webView.loadUrl("about:blank");
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.webview);
		newsUrlText = (TextView) findViewById(R.id.news_url);
		loadProgressBar = (ProgressBar) findViewById(R.id.load_progress_bar);
		emptyBackground = findViewById(R.id.background_empty);
		newsDetailBack = findViewById(R.id.news_detail_bak);
		newsDetailBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		loadProgressBar.setVisibility(View.VISIBLE);
		loadProgressBar.setProgress(0);

		webView.loadUrl(url);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setDomStorageEnabled(true); // HTML5
		settings.setAppCacheEnabled(true);
		settings.setAppCachePath(CacheDirs.getAppCachePath());
		// A cached copy is used whenever one exists, even if stale; the network is used only when
		// nothing is cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		settings.setAllowFileAccess(false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this same view and returning true keeps navigation inside
				// this WebView instead of handing the link to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loading = true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				emptyBackground.setVisibility(View.GONE);
				loadedProgress = 100;
				loadProgressBar.setVisibility(View.GONE);
				appProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.e("test", description + ";" + errorCode + ":" + failingUrl);
			}

			/**
			 * 证书出错时记录日志并取消连接
			 */
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				if (error != null) {
					Log.e("test", "News: " + error.toString() + ":"
							+ error.getCertificate());
				} else {
					Log.e("test", "News:  error is null ");
				}
				// Cancelling stops the page with the bad certificate from loading, so
				// onPageFinished may be the only thing that clears the loading indicators.
				handler.cancel(); // Android默认的处理方式
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				Log.e("test", newProgress);
				// For example, reports of 30, 70, then 50 show 30, then 70, and the bar stays at
				// 70.
				if (newProgress > chromeProgress) {
					chromeProgress = newProgress;
					loadProgressBar.setProgress(chromeProgress);
				}
				// Hides the same views as onPageFinished, so the screen clears as soon as progress
				// reaches 100 even before the page-finished callback arrives.
				if (chromeProgress > 99) {
					emptyBackground.setVisibility(View.GONE);
					loadedProgress = 100;
					loadProgressBar.setVisibility(View.GONE);
					appProgressBar.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// When no other activity of this task lies beneath, MainActivity is started so that
		// closing this screen lands on it.
		if (isTaskRoot()) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
		}
	}
}
