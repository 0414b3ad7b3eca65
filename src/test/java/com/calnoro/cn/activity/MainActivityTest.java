/*
 * Checks what a fresh MainActivity has in place once it is set up. It must hold a push
 * registration id, a chat user profile provider, the search entry in the toolbar and an 18-item
 * drawer. Its tab host must also show, in the first tab, a web page loaded from the backend.
 */
package com.calnoro.cn.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.calnoro.cn.BackendRule;
import com.calnoro.cn.R;
import com.calnoro.cn.utils.AppInfo;
import com.hyphenate.easeui.EaseUI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void startShowsToolbarDrawerAndFirstTabPage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main content fragment appears only after setup returns, so the test waits until it
        // exists before looking inside it.
        BackendRule.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) != null);

        assertFalse(AppInfo.getRegistrationId().isEmpty());
        assertNotNull(EaseUI.getInstance().getUserProfileProvider());
        assertNotNull(activity.getSupportActionBar().getCustomView().findViewById(R.id.search_nav));
        assertEquals(18, ((ListView) activity.findViewById(R.id.left_drawer)).getAdapter().getCount());

        FragmentTabHost tabHost = activity.findViewById(android.R.id.tabhost);
        // Tags start at tab0, so finding tab4 checks that the row reaches a fifth tab.
        assertNotNull(shadowOf(tabHost).getSpecByTag("tab4"));
        Fragment tab = activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame)
                .getChildFragmentManager().findFragmentByTag("tab0");
        WebView webView = tab.getView().findViewById(R.id.web_view_page);
        assertEquals(backend.domain() + "/", shadowOf(webView).getLastLoadedUrl());
        // A CK_DEV cookie must exist for the backend's domain by this point; only its name is
        // checked, not its value.
        assertTrue(CookieManager.getInstance().getCookie(backend.domain()).contains("CK_DEV="));
    }
}
