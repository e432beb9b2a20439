package com.alvabex.pk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvabex.pk.R;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.net.ParamRequest;
import com.alvabex.pk.ui.widget.HTML5WebView;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.util.StorageUtils;

import java.io.File;
import java.io.FileInputStream;

/**
 * Host for HTML5 games, started by AppHelper.startGame: "key_url" is the game page (a local
 * index.html for type 1, the game's server page for types 2 and 4), "key_title" and "key_gametag"
 * name the game. With "key_preload" the game's files were downloaded beforehand into the games
 * folder under its tag, and requests below the page's folder are answered from there.
 * The other extras are those of the cocos2d-x host (games.cocos2dx.AppActivity): "orientation"
 * (1 = portrait), "fullscreen" (read by BaseActivity), "hardwareAccelerated" (1 = on), "psid" (the
 * play session), "uid", "title", "gametag", "arenaid" and "extra". Like that host, the page can
 * read "extra" and end the game with a score through the JavaScript object "AppActivity", and
 * back cancels the play session.
 */
public class WebViewActivity extends BaseActivity {

    private HTML5WebView webView;
    private View loadingProgress;
    private String url;
    private boolean preload;
    private File gameDir;
    private int psid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // As in the cocos2d-x host, 1 forces portrait and any other value keeps the default.
        if (intent.getIntExtra("orientation", 0) == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Acceleration is on unless the extra is present and differs from 1; a missing extra
        // counts as 1.
        boolean hardwareAccelerated = intent.getIntExtra("hardwareAccelerated", 1) == 1;
        if (hardwareAccelerated) {
            // Set before setContentView so the window's views are created with acceleration.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        setContentView(R.layout.activity_web_view);

        url = intent.getStringExtra("key_url");
        preload = intent.getBooleanExtra("key_preload", false);
        // A missing tag gives a folder named "null", and preloaded files are looked up there.
        gameDir = new File(StorageUtils.getDirectory(getApplicationContext(), "games"),
                String.valueOf(intent.getStringExtra("key_gametag")));
        // 0 when the extra is missing. It is still sent with the start and cancel requests.
        psid = intent.getIntExtra("psid", 0);
        setTitle(intent.getStringExtra("key_title"));

        webView = new HTML5WebView(this);
        if (!hardwareAccelerated) {
            // Without acceleration the web view draws in software too, matching the window.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Type 1 games are local files, which a WebView refuses since API 30 unless allowed.
        webView.getSettings().setAllowFileAccess(true);
        // The page reaches GameApi as window.AppActivity, the name the cocos2d-x games already
        // use.
        webView.addJavascriptInterface(new GameApi(), "AppActivity");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingProgress.setVisibility(View.GONE);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String requestUrl) {
                // Runs off the main thread. Without preload, or with no local copy, the request
                // loads normally.
                File file = preload ? findPreloadedFile(requestUrl) : null;
                if (file != null) {
                    try {
                        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        return new WebResourceResponse(mimeType, null, new FileInputStream(file));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return super.shouldInterceptRequest(view, requestUrl);
            }
        });
        ViewGroup container = (ViewGroup) findViewById(R.id.web_view_container);
        container.addView(webView.getLayout());
        // Looked up before loadUrl so onPageStarted never finds the indicator unset.
        loadingProgress = findViewById(R.id.web_view_loading);
        // Raised above its siblings so the indicator stays visible over the game page.
        loadingProgress.bringToFront();
        webView.loadUrl(url);

        // Reports the start and asks for the remote "start" dialog, as the cocos2d-x host does.
        ParamRequest start = new ParamRequest(AppConfig.ApiUrls.ingameUrl);
        start.put("psid", String.valueOf(psid));
        // Score 0 with tag "start" reports the beginning of the play, not a result.
        start.put("score", "0");
        start.put("tag", "start");
        start.send();
        AppHelper.showRemoteDialog(this, "start", container);

        trackScreen();
    }

    /**
     * The downloaded copy of a file below the game page's folder, or null when there is none.
     */
    private File findPreloadedFile(String requestUrl) {
        if (url == null || requestUrl == null) {
            return null;
        }
        // The base is the page URL up to its last slash: ".../g/index.html" gives ".../g/". A page
        // URL without a slash gives an empty base, which every request matches.
        String base = url.substring(0, url.lastIndexOf('/') + 1);
        if (!requestUrl.startsWith(base)) {
            return null;
        }
        String path = requestUrl.substring(base.length());
        // Query and fragment are cut off, so ".../g/js/a.js?v=2" maps to "js/a.js" in the game
        // folder. The '#' is looked for only when there is no '?'.
        int end = path.indexOf('?');
        if (end < 0) {
            end = path.indexOf('#');
        }
        if (end >= 0) {
            path = path.substring(0, end);
        }
        File file = new File(gameDir, path);
        // Directories and missing files give null, so the request loads normally.
        return file.isFile() ? file : null;
    }

    /**
     * What the game page calls, under the names of the cocos2d-x host's game API.
     */
    private class GameApi {

        @JavascriptInterface
        public String getExtra() {
            String extra = getIntent().getStringExtra("extra");
            // The page always gets a string; a missing extra becomes empty.
            return extra == null ? "" : extra;
        }

        /**
         * Opens the score screen with the play session, the score and any extra, then closes the
         * game.
         */
        @JavascriptInterface
        public void submitScore(final int score) {
            // JavaScript interface calls arrive on a background thread, while starting an activity
            // and finishing belong on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(WebViewActivity.this, SubmitScoreActivity.class);
                    intent.putExtra("psid", psid);
                    intent.putExtra("score", score);
                    String extra = getIntent().getStringExtra("extra");
                    if (extra != null) {
                        intent.putExtra("extra", extra);
                    }
                    // If a score screen is already in the task, the screens above it are closed
                    // instead of stacking another.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // The game is closed, so back from the score screen does not return to it.
                    finish();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving the game cancels its play session, as the back key does in the cocos2d-x host.
        ParamRequest cancel = new ParamRequest(AppConfig.ApiUrls.cancelScoreUrl);
        cancel.put("psid", String.valueOf(psid));
        cancel.send();
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers stops JavaScript timers of every WebView in the process, so it must stay
        // paired with resumeTimers in onResume.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

}
