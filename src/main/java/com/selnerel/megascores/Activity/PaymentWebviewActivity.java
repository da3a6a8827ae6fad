/*
 * Loads the page named by the caller's "url" extra in a WebView with JavaScript enabled, under a
 * back button; unlike the other screens, it extends AppCompatActivity directly.
 */
package com.selnerel.megascores.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.selnerel.megascores.R;

public class PaymentWebviewActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_webview);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // getExtras() must be non-null; the url is loaded as given.
        String url = getIntent().getExtras().getString("url");

        webView = findViewById(R.id.webView);
        // Enabled before loadUrl, so scripts on the first page run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

    }
}
