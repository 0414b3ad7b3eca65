/*
 * Robolectric tests of signing out from the drawer of a ContentActivity, run against the local
 * backend of BackendRule. A successful sign-out clears the session, the drawer header and the
 * userId in the device cookie, and later empties the push alias. When the server refuses, here for
 * an empty userId, the session, the header and the session cookie all stay.
 */
package com.calnoro.cn.activity;

import android.content.Context;
import android.util.Base64;
import android.webkit.CookieManager;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoro.cn.BackendRule;
import com.calnoro.cn.R;
import com.calnoro.cn.utils.CookieUtils;
import com.calnoro.cn.utils.UserSession;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private ContentActivity activity;
    private ListView drawer;

    /**
     * Signs in through the cookie, then checks that the drawer greets the user by name before
     * returning the activity.
     */
    private ContentActivity signedIn(String userId) throws Exception {
        BackendRule.signIn("{\"userId\":\"" + userId + "\",\"name\":\"小王\",\"token\":\"t1\",\"tokenTime\":\"1\","
                + "\"sex\":true,\"mobile\":\"13800000000\"}");
        activity = Robolectric.buildActivity(ContentActivity.class).setup().get();
        drawer = activity.findViewById(R.id.left_drawer);
        assertEquals("您好，小王", headerText());
        return activity;
    }

    private String headerText() {
        return ((TextView) drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.head_title)).getText().toString();
    }

    private void clickLogout() throws Exception {
        // The logout button sits in row 16. drainTasks then waits for the background request and
        // runs the result it posted, so the assertions see the final state.
        drawer.getAdapter().getView(16, null, drawer).findViewById(R.id.logout_button).performClick();
        BackendRule.drainTasks();
    }

    private String pushAlias() {
        return activity.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).getString("alias", "");
    }

    @Test
    public void logoutClearsTheSessionAndRedrawsTheMenu() throws Exception {
        signedIn("u100");
        // Waits for the alias sync that sign-in starts, so the empty alias later proves that
        // logout cleared it.
        BackendRule.waitFor(() -> "u100".equals(pushAlias()));

        clickLogout();

        assertNull(UserSession.getSession(activity));
        assertEquals("登录 / 注册", headerText());
        String device = CookieUtils.getSessionCookie(backend.domain(), CookieUtils.COOKIE_KEY_DEV);
        assertFalse(new JSONObject(new String(Base64.decode(device, Base64.DEFAULT))).has("userId"));
        BackendRule.waitFor(() -> "".equals(pushAlias()));
    }

    @Test
    public void refusedLogoutKeepsTheSession() throws Exception {
        // An empty userId is the case in which the backend refuses the logout.
        signedIn("");

        clickLogout();

        assertNotNull(UserSession.getSession(activity));
        assertEquals("您好，小王", headerText());
        assertNotNull(CookieUtils.getSessionCookie(backend.domain(), CookieUtils.COOKIE_KEY_SESSION));
    }
}
