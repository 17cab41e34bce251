/*
 * Shows a web page under a toolbar, using the Title and Url extras from the starting intent. A
 * missing title falls back to the app name, and an empty URL loads nothing.
 */
package com.garralia.android.fvclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.garralia.android.fvclient.view.AppWebViewLayout;
import com.garralia.flyclient.R;

import unnamed.BaseActivity;
import unnamed.StringUtils;

public class WebViewActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);

        setupImmersionBar();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // Clearing every display option hides the default title so the custom toolbar TextView
        // holds the title, and the up arrow is then switched back on.
        actionBar.setDisplayOptions(0);

        actionBar.setDisplayHomeAsUpEnabled(true);

        TextView textView = findViewById(R.id.toolbarTitle);
        AppWebViewLayout webView = findViewById(R.id.webView);

        Intent intent = getIntent();
        String title = intent.getStringExtra("Title");
        String url = intent.getStringExtra("Url");

        if(StringUtils.isNotEmpty(title)) {
            textView.setText(title);
        } else {
            textView.setText(R.string.app);
        }

        if(StringUtils.isNotEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow closes the activity; every item, including that one, still reaches the
        // superclass handler.
        switch(id) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
