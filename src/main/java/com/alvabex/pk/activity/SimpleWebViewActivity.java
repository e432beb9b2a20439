/*
 * Shows one web page, taking the title from the "key_title" extra and the URL from "key_url".
 * loadPage builds a fresh HTML5WebView into fragment_container, attaches a client that shows a
 * progress bar from page start until page finish, and loads the URL. A new intent tears down the
 * current view and runs loadPage again. The lifecycle callbacks pause, resume and destroy the web
 * view.
 */
package com.alvabex.pk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alvabex.pk.R;
import com.alvabex.pk.ui.widget.HTML5WebView;

public class SimpleWebViewActivity extends BaseActivity
{

    private static final String TAG = SimpleWebViewActivity.class.getSimpleName();
    private String title;
    String url = "";
    int loadCount = 0;
    HTML5WebView webView;
    View loadingProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_simple_layout);
        loadPage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so loadPage reads the new intent's title and URL instead of the
        // old ones.
        setIntent(intent);
        // The page shown so far is taken out and destroyed before the new intent's page is built.
        ((ViewGroup) findViewById(R.id.fragment_container)).removeView(webView.getLayout());
        webView.destroy();
        loadPage();
    }

    @Override
    public String getScreenName() {
        // The screen name carries the current title, e.g. "Help" gives
        // "SimpleWebViewActivity#Help", and a missing title gives "SimpleWebViewActivity#null".
        return "SimpleWebViewActivity#"+title;
    }

    private void loadPage()
    {
        // Any exception while building the page is printed and swallowed, so trackScreen still
        // runs.
        try{
            findViewById(R.id.title_bar_btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            title = getIntent().getStringExtra("key_title");
            url = getIntent().getStringExtra("key_url");

            if(title!=null)
            {
                ((TextView)findViewById(R.id.title_bar_main_title)).setText(title);
            }

            webView = new HTML5WebView(this);
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    loadCount = 0;
                    super.onPageStarted(view, url, favicon);
                    // loadingProgress is assigned before loadUrl, so it is set by the time these
                    // callbacks fire.
                    loadingProgress.setVisibility(View.VISIBLE);
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    loadCount = 0;
                    super.onPageFinished(view, url);
                    loadingProgress.setVisibility(View.GONE);
                }
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false keeps link navigation inside this WebView instead of handing
                    // it to another app.
                    return false;
                }
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    try
                    {
                        // The base handling cancels the load on an SSL error; any exception it
                        // throws is ignored.
                        super.onReceivedSslError(view, handler, error);
                    }
                    catch (Exception ex)
                    {
                    }
                }
            });
            ((ViewGroup)findViewById(R.id.fragment_container)).addView(webView.getLayout());
            loadingProgress = findViewById(R.id.etl_loading_progressbar);
            // Brought to front because the web view was just added to the layout and would
            // otherwise cover the progress bar.
            loadingProgress.bringToFront();
            loadingProgress.setVisibility(View.GONE);
            webView.loadUrl(url);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        trackScreen();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        webView.destroy();
    }

    @Override
    public void onPause(){
        super.onPause();
        webView.onPause();
        // pauseTimers pauses JavaScript timers for every WebView in the process, not just this
        // one, and onResume resumes them.
        webView.pauseTimers();
    }

    @Override
    public void onResume(){
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        webView.destroy();
    }

}
