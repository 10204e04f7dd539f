/*
 * Shows a bundled HTML page from the app's assets in a WebView, named by the htmlName argument.
 * The activity configures the WebView before the page loads, and the form button is hidden every
 * time the view is created.
 */
package com.selvovan.eacollector.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;

import com.selvovan.eacollector.R;

public class WebViewFragment extends BaseFragment {

    String htmlName = "";

    @BindView(R.id.wv)
    WebView webView;

    public static WebViewFragment newInstance(String htmlName) {
        Bundle args = new Bundle();
        args.putString("htmlName", htmlName);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    int getLayoutId() {
        return R.layout.fragment_webview;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);

        if (getArguments() != null && getArguments().containsKey("htmlName")) {
            htmlName = getArguments().getString("htmlName", "");
            String loadUrl = "file:///android_asset/html/" + htmlName;
            // Configured before loadUrl so the activity's settings apply to this load.
            mMainActivity.initWebView(webView);
            // Opaque black instead of the default white.
            webView.setBackgroundColor(Color.BLACK);
            webView.loadUrl(loadUrl);
        }
        mMainActivity.hideFormBtn();
        return result;
    }
}
