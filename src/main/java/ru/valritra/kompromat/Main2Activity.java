/*
 * Loads the "url" extra into a WebView with JavaScript and DOM storage on, and keeps following
 * that page's links inside the same view. A chrome client copies load progress onto the progress
 * bar: at 40 the bar stays visible, and at 100 it is hidden.
 */
package ru.valritra.kompromat;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The in-app browser: shows the "url" extra, and the links inside it, in its own WebView.
 */
public class Main2Activity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser);
        webView = findViewById(R.id.webView2);
        progressBar = findViewById(R.id.progressBar2);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // A plain WebViewClient makes the WebView handle link navigation itself instead of handing
        // links to another app, so shouldOverrideUrlLoading gives false.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(progress);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
