/*
 * Shows the privacy policy page in a WebView; the page is loaded again on every resume, so it is
 * fetched afresh each time the screen returns to the front.
 */
package com.weltalin.askhelp.app;

import android.os.Bundle;
import android.webkit.WebView;

public class NyPrivatePolicyActivity extends NYBaseActivityDemo {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局文件
        setContentView(R.layout.activity_nyprivatepolicy);
        // 获取WebView控件
        webView = findViewById(R.id.content_view);
        setTitle("隐私协议");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 加载隐私协议的URL
        String privacyPolicyUrl = "https://privacy.example/policy.html";
        webView.loadUrl(privacyPolicyUrl);
    }
}
