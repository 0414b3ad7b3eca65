/*
 * Robolectric tests of the left drawer in MainActivity and the screens it leads to, run against
 * the local backend of BackendRule. Sign-in and debug state are cleared before and after each
 * test. The tests cover which page each row opens, and signing in through the site's Base64
 * session cookie along with what that writes back, namely the device cookie and the push alias.
 * They also cover which cookie fields a session needs, the customer-service chat, which chat
 * disconnect codes open the login page, and the hidden debug row that switches the backend domain.
 */
package com.calnoro.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoro.cn.BackendRule;
import com.calnoro.cn.R;
import com.calnoro.cn.utils.AppInfo;
import com.calnoro.cn.utils.AppUrlInfo;
import com.calnoro.cn.utils.CookieUtils;
import com.calnoro.cn.utils.UserSession;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeuisimpledemo.ui.ChatActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * A user with every field a session requires; customerServiceId is present but empty.
     */
    private static final String USER = "{\"userId\":\"u42\",\"name\":\"Li\",\"token\":\"t1\",\"tokenTime\":\"90\","
            + "\"sex\":true,\"mobile\":\"13800000000\",\"customerServiceId\":\"\"}";

    private MainActivity activity;
    private ListView list;

    /**
     * Runs both before and after each test, so a session or an unlocked debug row held in static
     * state cannot leak from one test into the next.
     */
    @Before
    @After
    public void reset() {
        BackendRule.signOut();
        DebugActivity.debugClickCount = 0;
        DebugActivity.isCalnoRoDebug = false;
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.left_drawer);
        // Clearing what setup started means click() reads only the activity the row itself starts.
        shadowOf(activity).clearNextStartedActivities();
    }

    private Intent click(int position) {
        // Returns null when the row starts nothing.
        list.performItemClick(null, position, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    private View row(int position) {
        // Builds a fresh row view from the adapter, so it reflects the current state rather than
        // the view on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private String text(int position) {
        return ((TextView) row(position)).getText().toString();
    }

    @Test
    public void drawerRowsOpenTheirPages() {
        start();
        assertEquals("登录 / 注册", text(0));
        assertEquals("求购中心", text(2));
        // While signed out, row 2 opens the car list under the local domain, row 1 goes to
        // MainActivity and row 0 opens the login page.
        assertEquals(backend.domain() + "/car/list", click(2).getStringExtra("url"));
        assertEquals(MainActivity.class.getName(), click(1).getComponent().getClassName());
        assertEquals(backend.domain() + "/member/toLogin", click(0).getStringExtra("url"));
        // While signed out, rows 10 and 16 start nothing.
        assertNull(click(10));
        assertNull(click(16));
    }

    @Test
    public void sessionCookieSignsTheUserIn() throws Exception {
        // The cookie is set before the activity starts, so the first drawing of the drawer already
        // sees the session.
        BackendRule.signIn(USER);
        start();
        assertEquals("您好，Li", text(0));
        // Row 16, which LogoutTest uses for the logout button, becomes visible once the user is
        // signed in.
        assertEquals(View.VISIBLE, row(16).getVisibility());
        assertEquals(backend.domain() + "/member/memberCenter", click(0).getStringExtra("url"));
        // The device cookie is Base64-encoded JSON that now carries the session's userId and
        // token.
        String dev = CookieUtils.getSessionCookie(backend.domain(), CookieUtils.COOKIE_KEY_DEV);
        JSONObject device = new JSONObject(new String(android.util.Base64.decode(dev, 0)));
        assertEquals("u42", device.getString("userId"));
        assertEquals("t1", device.getString("token"));
        // The push alias becomes the userId only after background work, so the test keeps running
        // the main looper until it appears.
        BackendRule.waitFor(() -> "u42".equals(
                activity.getSharedPreferences("jpush_standin", 0).getString("alias", null)));
        // the value is read whole, with its Base64 padding
        assertEquals(android.util.Base64.encodeToString(USER.getBytes(), android.util.Base64.NO_WRAP),
                CookieUtils.getSessionCookie(backend.domain(), CookieUtils.COOKIE_KEY_SESSION));
        // the thread that synced the tags ends
        BackendRule.waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(java.util.Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(UserSession.class.getName())));
    }

    @Test
    public void cookieMissingARequiredFieldGivesNoSession() throws Exception {
        // Removing any one of these six fields makes getSession return null; the field name serves
        // as the assertion message.
        for (String field : new String[]{"userId", "name", "token", "tokenTime", "sex", "mobile"}) {
            JSONObject user = new JSONObject(USER);
            user.remove(field);
            BackendRule.signIn(user.toString());
            assertNull(field, UserSession.getSession(RuntimeEnvironment.getApplication()));
        }
        // customerServiceId alone is optional: when it is absent the session still builds, and the
        // getter reports it as an empty string.
        BackendRule.signIn(USER.replace(",\"customerServiceId\":\"\"", ""));
        assertEquals("", UserSession.getSession(RuntimeEnvironment.getApplication()).getCustomerServiceId());
    }

    @Test
    public void serviceItemOpensChatForASignedInUser() {
        start();
        // Signed out, the service row leads to login. After sign-in the same row opens a chat with
        // cs_agent, even though customerServiceId is empty.
        assertEquals(backend.domain() + "/member/toLogin", click(11).getStringExtra("url"));
        BackendRule.signIn(USER);
        Intent chat = click(11);
        assertEquals("cs_agent", chat.getStringExtra("userId"));

        // Once a ContentActivity has started, the chat client's current user is the session's
        // mobile number.
        Robolectric.buildActivity(ContentActivity.class).setup();
        assertEquals("13800000000", EMClient.getInstance().getCurrentUser());
        // The first view of ChatActivity titles the chat. The service id gets a fixed label, and
        // the user's own id gets their name, each followed by the id in brackets.
        Activity screen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        View shown = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("在线客服 (cs_agent)", ((TextView) shown).getText().toString());
        Intent own = new Intent().putExtra("userId", "13800000000");
        screen = Robolectric.buildActivity(ChatActivity.class, own).setup().get();
        shown = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Li (13800000000)", ((TextView) shown).getText().toString());
    }

    @Test
    public void chatDisconnectCodesThatEndTheSessionOpenTheLoginPage() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The first five codes must open the login page, and the last three must start nothing.
        int[] codes = {206, 207, 216, 217, 305, 2, 208, 300};
        for (int i = 0; i < codes.length; i++) {
            app.clearNextStartedActivities();
            EMClient.getInstance().notifyDisconnected(codes[i]);
            // idle runs the handling posted to the main looper before the test reads what was
            // started.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent next = app.getNextStartedActivity();
            if (i < 5) {
                assertEquals(backend.domain() + "/member/toLogin", next.getStringExtra("url"));
            } else {
                assertNull("code " + codes[i], next);
            }
        }
    }

    @Test
    public void debugRowUnlocksAfterThirteenClicks() {
        start();
        // None of the 13 clicks starts anything. After them the row is redrawn showing the domain,
        // and the next click opens DebugActivity.
        for (int i = 0; i < 13; i++) {
            assertNull(click(17));
        }
        // the row drawn again after the clicks
        assertEquals("D:" + backend.domain(), text(17));
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, click(17)).setup().get();
        String ids = ((TextView) debug.findViewById(R.id.regid)).getText().toString();
        assertEquals("regId:" + AppInfo.getRegistrationId() + "  alias: tags:", ids);
        ((ListView) debug.findViewById(R.id.domain_list)).performItemClick(null, 1, 0);
        assertEquals("http://test.app.example/mweb", ((TextView) debug.findViewById(R.id.url_edit)).getText().toString());
        debug.findViewById(R.id.buttonOk).performClick();
        assertEquals("http://test.app.example/mweb", AppUrlInfo.getDomain());
        assertTrue(debug.isFinishing());
    }

    @Test
    public void debugResetRestoresTheFirstDomainAndLocksTheRowWhileCloseKeepsBoth() {
        start();
        // Setting the flag directly unlocks the row without the thirteen clicks.
        DebugActivity.isCalnoRoDebug = true;
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // Close finishes the screen and changes nothing, so the row still shows the local domain.
        debug.findViewById(R.id.buttonClose).performClick();
        assertTrue(debug.isFinishing());
        assertEquals("D:" + backend.domain(), text(17));
        debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        debug.findViewById(R.id.buttonReset).performClick();
        assertTrue(debug.isFinishing());
        // Reset restores a fixed first domain and blanks row 17, which locks the row again.
        assertEquals("https://wis.app.example", AppUrlInfo.getDomain());
        assertEquals("", text(17));
    }
}
