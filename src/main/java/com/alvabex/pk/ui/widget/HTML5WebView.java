/*
 * Hosts web content in a frame tree it builds itself, and lets pages play video full screen, ask
 * for location and report title and progress to the hosting Activity. Construction inflates a
 * container layout, puts the web view into its main content frame and sets the web settings.
 * Callers attach the root frame from getLayout, not the view itself. The inner chrome client
 * shares the customView and customViewCallback fields with the outer view. Showing a custom view
 * hides the page and fills the full-screen container, hiding it reverses this, and the back key
 * walks page history only while no custom view is shown.
 */
package com.alvabex.pk.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alvabex.pk.R;

public class HTML5WebView extends WebView {

  /**
   * Shared match-parent params used when the inflated screen is placed into the root frame.
   */
  static final FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

  /**
   * Full-screen view handed over by the page, or null when none is shown; onShowCustomView,
   * onHideCustomView and onKeyDown all test it.
   */
  private View customView;
  private FrameLayout contentFrame;
  private FrameLayout rootLayout;
  private FrameLayout customScreenLayout;
  private CustomChromeClient chromeClient;
  private Context context;
  private FrameLayout fullscreenContainer;
  /**
   * Callback for the current custom view, told when that view is hidden so the page can resume.
   */
  private WebChromeClient.CustomViewCallback customViewCallback;

  private void init(Context context) {
    this.context = context;
    // The context must be an Activity or this cast throws a ClassCastException; the chrome client
    // casts it again to set the title and progress.
    Activity activity = (Activity) this.context;

    // frame
    this.rootLayout = new FrameLayout(context);
    this.customScreenLayout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.custom_screen, null);
    this.contentFrame = (FrameLayout) customScreenLayout.findViewById(R.id.main_content);
    this.fullscreenContainer = (FrameLayout) customScreenLayout.findViewById(R.id.fullscreen_custom_content);
    rootLayout.addView(customScreenLayout, fullScreenParams);

    // webview
    chromeClient = new CustomChromeClient();
    setWebChromeClient(chromeClient);
    WebSettings webSettings = getSettings();
    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    webSettings.setBuiltInZoomControls(false);
    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    // With wide viewport and overview mode together, a page is laid out at its viewport width and
    // first shown zoomed out to fit the screen.
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setSaveFormData(true);
    webSettings.setJavaScriptEnabled(true);

    // HTML5
    webSettings.setGeolocationEnabled(true);
    webSettings.setGeolocationDatabasePath("/data/data/com.alvabex.pk/databases/");
    webSettings.setDomStorageEnabled(true);
    webSettings.setDatabaseEnabled(true);
    webSettings.setAppCacheEnabled(true);

    // The view now has a parent, so adding it to another layout would throw; getLayout returns the
    // root frame to add instead.
    contentFrame.addView(this);
  }

  public HTML5WebView(Context context) {
    super(context);
    init(context);
  }

  public HTML5WebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public HTML5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public FrameLayout getLayout() {
    return rootLayout;
  }

  @Override
  public void destroy() {
    // Takes the view out of its frame before the native web view is torn down.
    contentFrame.removeView(this);
    super.destroy();
  }

  private class CustomChromeClient extends WebChromeClient {
    private Bitmap defaultPoster;
    private View loadingView;

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
      HTML5WebView.this.setVisibility(View.GONE);

      // Only one custom view is kept; a new request while one is shown is turned down at once by
      // reporting it hidden.
      if (HTML5WebView.this.customView != null) {
        callback.onCustomViewHidden();
        return;
      }

      fullscreenContainer.addView(view);
      customView = view;
      customViewCallback = callback;
      fullscreenContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideCustomView() {
      if (customView == null)
        return;

      // The custom view leaves the container and the field is cleared, so the back key goes to
      // history again; then the page is told through its callback and the web view reappears.
      customView.setVisibility(View.GONE);
      fullscreenContainer.removeView(customView);
      customView = null;
      fullscreenContainer.setVisibility(View.GONE);
      customViewCallback.onCustomViewHidden();
      HTML5WebView.this.setVisibility(View.VISIBLE);

    }

    @Override
    public Bitmap getDefaultVideoPoster() {
      // Decoded on the first request and reused for every later video.
      if (defaultPoster == null) {
        defaultPoster = BitmapFactory.decodeResource(getResources(), R.drawable.default_video_poster);
      }
      return defaultPoster;
    }

    @Override
    public View getVideoLoadingProgressView() {
      if (loadingView == null) {
        loadingView = LayoutInflater.from(context).inflate(R.layout.video_loading_progress, null);
      }
      return loadingView;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
      ((Activity) context).setTitle(title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      ((Activity) context).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
      new AlertDialog.Builder(context)
          .setTitle(origin)
          .setMessage(origin + " wants to use your location.")
          .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // OK grants access for this origin; the last argument false means the choice is not
              // kept for later.
              callback.invoke(origin, true, false);
            }
          })
          .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              callback.invoke(origin, false, false);
            }
          })
          .setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
              callback.invoke(origin, false, false);
            }
          })
          .show();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back goes through page history only when nothing is full screen and there is history;
    // otherwise the default handling runs.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && customView == null && canGoBack()) {
      goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
