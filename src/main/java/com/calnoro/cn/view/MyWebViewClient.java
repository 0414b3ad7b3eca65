/*
 * Steers the WebView of a content page. A tel: link is logged as an analytics event and handed to
 * a phone-call helper. Other links either load in place or open in a new ContentActivity. When a
 * page finishes or fails to load, the owning ContentFragment is told, so it can show the page or
 * its error view.
 */
package com.calnoro.cn.view;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnoro.cn.MyApplication;
import com.calnoro.cn.activity.ContentActivity;
import com.calnoro.cn.fragment.ContentFragment;
import com.calnoro.cn.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MyWebViewClient extends WebViewClient {

    public interface ShowViewInterface {
        void showView();
    }

    private ContentFragment fragment;
    private boolean targetNew;

    /**
     * With targetNew, links followed from the page open in a new ContentActivity instead of in
     * place.
     */
    public MyWebViewClient(ContentFragment fragment, boolean targetNew) {
        this.fragment = fragment;
        this.targetNew = targetNew;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("tel:")) {
            // For "tel:4000000000" this leaves "4000000000", which goes both into the event map
            // and to the call.
            String phone = url.substring("tel:".length());
            Map<String, String> map = new HashMap<String, String>();
            map.put("tel", phone);
            MobclickAgent.onEvent(view.getContext(), MyApplication.UMENG_EVENT_WEB_TEL, map);
            Tools.callPhone(fragment.getActivity(), phone);
            return true;
        }
        // Returning true stops the WebView from loading the url itself.
        if (targetNew) {
            Intent intent = new Intent(fragment.getActivity(), ContentActivity.class);
            intent.putExtra(ContentFragment.MY_INTENT_URL, url);
            // The new screen gets TARGET_NEW false, so its own links load in place instead of each
            // opening yet another activity.
            intent.putExtra(ContentFragment.TARGET_NEW, false);
            fragment.startActivity(intent);
            return true;
        }
        // false lets the WebView load the url in place.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        fragment.showView();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // true shows the error page; ContentActivityTest shows that its button reloads the page
        // and hides the error page again.
        fragment.showErrPage(true);
    }
}
