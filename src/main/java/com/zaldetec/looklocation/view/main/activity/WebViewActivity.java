/*
 * Displays one web page inside the app, taking its heading and address from the launching intent.
 */
package com.zaldetec.looklocation.view.main.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldetec.looklocation.R;

/**
 * Shows the page at the "url" extra under the "title" extra.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon ends the screen itself, whatever page the WebView is on.
                finish();
            }
        });
        WebView webView = findViewById(R.id.webview);
        // The page loads once, in onCreate, with the WebView's default settings, since none are
        // changed here.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
