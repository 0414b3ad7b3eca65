/*
 * Walks MainFragment's five tabs, checking the backend path each tab's web view loads and how it
 * routes links. Through the UserUtils bridge, tabs 0 to 3 mark their links as opening a new page,
 * and such links go to ContentActivity. Tab 4 keeps its member links inside its own web view.
 */
package com.calnoro.cn.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.webkit.WebView;

import com.calnoro.cn.BackendRule;
import com.calnoro.cn.R;
import com.calnoro.cn.activity.ContentActivity;
import com.calnoro.cn.activity.MainActivity;
import com.calnoro.cn.view.js.UserUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private MainActivity activity;

    private WebView openTab(int i) {
        ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("tab" + i);
        // Switching tabs commits the fragment through the main looper, so the looper is idled
        // before the tab's view is looked up.
        shadowOf(getMainLooper()).idle();
        // Activities started while the tab loads are cleared, so the test sees only those its own
        // link calls cause.
        shadowOf(activity).clearNextStartedActivities();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame).getChildFragmentManager().findFragmentByTag("tab" + i).getView().findViewById(R.id.web_view_page);
    }

    @Test
    public void eachTabLoadsItsPageAndAllButMemberOpenLinksAsNewPages() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] paths = {"/", "/car/list", "/saleCar/toSaleCar.htm", "/about/credit.htm", "/member/memberCenter"};
        WebView webView = null;
        // Worked example: at i = 2 the web view must load the backend domain plus
        // /saleCar/toSaleCar.htm and report true for a new-page target.
        for (int i = 0; i < paths.length; i++) {
            webView = openTab(i);
            assertEquals(backend.domain() + paths[i], shadowOf(webView).getLastLoadedUrl());
            assertEquals(i != 4, ((UserUtils) shadowOf(webView).getJavascriptInterface("UserUtils"))._isCKTargetNew());
        }
        // After the loop webView belongs to tab 4: a member link returns false, so it loads in
        // place and starts no activity.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, backend.domain() + "/member/x"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        webView = openTab(1);
        // On tab 1 the same kind of call returns true and opens ContentActivity with the link.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, backend.domain() + "/car/7"));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(backend.domain() + "/car/7", page.getStringExtra("url"));
    }
}
