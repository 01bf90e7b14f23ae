package com.ralvino.ui.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.ui.activity.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 网页
 * Shows the page at url under the title extra: the user agreement (an asset file), the score
 * guidelines, the web form for publishing a project and an order's express tracking.
 */
@EActivity(R.layout.activity_web_view)
public class WebViewActivity extends BaseActivity {

    @Extra
    String url;

    @Extra
    String title;

    /**
     * Page kind as the caller passes it; only the publish-project page sets it ("2"), and nothing
     * on this screen reads it.
     */
    @Extra
    String t;

    @ViewById(R.id.mid_title)
    TextView mTextViewTitle;

    @ViewById(R.id.progress)
    ProgressBar progressBar;

    @ViewById(R.id.web)
    WebView webView;

    @AfterViews
    void init() {
        initTitle();
        initWebView();
        // The page loads only after the settings and clients are in place, so the first page
        // already runs JavaScript and opens its links here.
        webView.loadUrl(url);
    }

    private void initTitle() {
        mTextViewTitle.setText(title);
    }

    /**
     * Links open inside this screen, so a multi-page form such as the publish page stays here.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        // JavaScript stays on for every page reached from url, including followed links.
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this view and returning true keeps it out of other apps and
                // adds it to the history that onBackPressed walks.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any value below 100 shows the bar again, so each new page load brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Back steps through the pages opened here before it closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before the activity ends, and it must not be used after this
        // call.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected View getEmptyView() {
        // There is no empty view, so toggleEmptyView does nothing.
        return null;
    }
}
