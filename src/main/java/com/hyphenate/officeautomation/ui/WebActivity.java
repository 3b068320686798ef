/*
 * Shows one web page inside the app: the title and address come from the launching intent, and the
 * back arrow closes the screen.
 */
package com.hyphenate.officeautomation.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.hyphenate.officeautomation.R;

/** Shows the page at extra "url" in a WebView under the extra "title". */
public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        $(R.id.iv_back).setOnClickListener(v -> finishActivity());
        ((TextView) $(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        WebView webView = $(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, links tapped in the page would leave the app for an outside
        // browser; the default client keeps them in this WebView.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // With no "url" extra the WebView stays blank and only the title shows.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
