/*
 * Calls the UserUtils JavaScript bridge of a ContentActivity's web view directly, as a page would,
 * and checks what each call does: share, WeChat pay, saving images to the album and opening the
 * chat. bridge() finds the interface registered on the web view and keeps the activity in a field
 * for the tests that need its package manager or its permission record. Results are read from
 * toasts, log lines, the last request the pay SDK sent (through reflection), files on external
 * storage and the activities started.
 */
package com.calnoro.cn.view.js;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.webkit.WebView;

import com.calnoro.cn.BackendRule;
import com.calnoro.cn.R;
import com.calnoro.cn.activity.ContentActivity;
import com.calnoro.cn.utils.ImgUtils;
import com.hyphenate.chat.EMClient;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserUtilsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private ContentActivity activity;

    private UserUtils bridge(ActivityController<ContentActivity> controller) {
        // Setting the activity field is a side effect that later steps in the same test rely on.
        activity = controller.get();
        WebView webView = activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame)
                .getView().findViewById(R.id.web_view_page);
        // Null when no interface is registered under that name.
        return (UserUtils) shadowOf(webView).getJavascriptInterface("UserUtils");
    }

    // the pay stand-in's class is package-private
    private static Field lastSentRequest() throws ReflectiveOperationException {
        // getField finds only public fields, so lastSentRequest has to be public in that class.
        Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImpl").getField("lastSentRequest");
        // Reflective access also checks the declaring class, which is not public, so get and set
        // need this.
        field.setAccessible(true);
        return field;
    }

    private static String log(String tag) {
        // The list's toString joins every entry for the tag, so contains can match a phrase in any
        // one of them.
        return ShadowLog.getLogsForTag(tag).toString();
    }

    @After
    public void reset() throws Exception {
        // set takes no instance, so the field is static; it is cleared after each test so a
        // request sent earlier cannot satisfy a later check.
        lastSentRequest().set(null, null);
    }

    @Test
    public void pageSharesThroughTheBridge() {
        UserUtils bridge = bridge(Robolectric.buildActivity(ContentActivity.class).setup());
        // ContentActivity's bridge reports false, unlike the MainFragment tabs that open links as
        // new pages.
        assertFalse(bridge._isCKTargetNew());
        bridge.share("Sedan", "Low mileage", backend.domain() + "/car/7", backend.domain() + "/7.jpg");
        // The share outcome may reach the main thread through a post, so the looper is idled
        // before the toast is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(log("MobclickAgent").contains("web_share"));
        // Worked example: the shared text is the description, two spaces and the link, while the
        // share's url stays null; the title and image are not part of that text.
        assertTrue(log("OnekeyShare").contains("text=Low mileage  " + backend.domain() + "/car/7 url=null"));
    }

    @Test
    public void wxPayNeedsWeChatThenSendsThePagesPayRequest() throws Exception {
        UserUtils bridge = bridge(Robolectric.buildActivity(ContentActivity.class).setup());
        bridge.wxPay("wx1", "p", "pre", "n", "170", "sig", "Sign=WXPay");
        // Without a package named com.tencent.mm installed, the bridge only shows a toast and
        // sends nothing.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(log("WXApiImpl").contains("sendReq"));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a PackageInfo with that package name is enough for the bridge to treat
        // WeChat as installed.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        bridge.wxPay("wx1", "p", "pre", "n", "170", "sig", "Sign=WXPay");
        // The request is not in the field as soon as wxPay returns, so the test waits for the
        // SDK's log line before reading it.
        BackendRule.waitFor(() -> log("WXApiImpl").contains("no payment can happen here"));
        PayReq req = (PayReq) lastSentRequest().get(null);
        // The seven arguments must land in appId, partnerId, prepayId, nonceStr, timeStamp, sign
        // and packageValue, in that order.
        assertArrayEquals(new String[]{"wx1", "p", "pre", "n", "170", "sig", "Sign=WXPay"},
                new String[]{req.appId, req.partnerId, req.prepayId, req.nonceStr, req.timeStamp, req.sign, req.packageValue});
    }

    @Test
    public void saveAssetsToAlbumSavesEachImageOnceActiveAndAsksWithoutPermission() throws Exception {
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        AtomicInteger requests = new AtomicInteger();
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            requests.incrementAndGet();
            // Every answer carries the same three bytes and only the status tells /gone.jpg apart,
            // so a saved gone.jpg would mean an error body was written to disk.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/gone.jpg") ? 404 : 200, 3);
            exchange.getResponseBody().write(new byte[]{1, 2, 3});
            exchange.close();
        });
        images.start();
        String base = "http://127.0.0.1:" + images.getAddress().getPort();
        // Both storage permissions are granted up front, so the first saves need no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, storage);
        ActivityController<ContentActivity> controller = Robolectric.buildActivity(ContentActivity.class).create().start();
        UserUtils bridge = bridge(controller);
        // The activity is created and started but not yet resumed; this call must fetch nothing.
        bridge.saveAssetsToAlbum(base + "/early.jpg");
        controller.resume();
        // An empty string fetches nothing; the next call passes two URLs joined by a comma.
        bridge.saveAssetsToAlbum("");
        bridge.saveAssetsToAlbum(base + "/a.jpg," + base + "/b.jpg");

        BackendRule.waitFor(() -> ShadowToast.shownToastCount() > 0);
        // The wait ends at the first toast; the pause and idle give a possible second toast time
        // to appear, so a count of 1 means one toast for the whole batch.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("一键下载成功，请进入系统相册查看", ShadowToast.getTextOfLatestToast());
        File album = new File(Environment.getExternalStorageDirectory(), "carkingpic");
        assertTrue(new File(album, "a.jpg").exists() && new File(album, "b.jpg").exists());
        // Two requests prove that the early call and the empty string fetched nothing.
        assertEquals(2, requests.get());
        // an error answer is not saved as an image
        bridge.saveAssetsToAlbum(base + "/gone.jpg");
        // Waiting for the third request and an idle OkHttp dispatcher makes sure the 404 was fully
        // handled before the file is checked.
        BackendRule.waitFor(() -> requests.get() == 3 && ImgUtils.getClient().dispatcher().runningCallsCount() == 0);
        assertFalse(new File(album, "gone.jpg").exists());
        assertEquals(1, ShadowToast.shownToastCount());

        images.stop(0);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        bridge.saveAssetsToAlbum(base + "/c.jpg");
        // With storage denied the bridge asks again; the request names more than one permission,
        // and write storage is the second.
        assertEquals(storage, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
    }

    @Test
    public void goToChatSignsInFirstThenOpensTheChat() {
        UserUtils bridge = bridge(Robolectric.buildActivity(ContentActivity.class).setup());
        String user = "{\"userId\":\"7\",\"name\":\"Li\",\"token\":\"t\",\"tokenTime\":\"1\",\"sex\":true,\"mobile\":\"138\"}";
        // The signed-in user's mobile field, 138, becomes the chat client's user name.
        BackendRule.signIn(user);
        bridge.goToChat();
        shadowOf(getMainLooper()).idle();
        // The first call only signs into the chat client and opens nothing.
        assertEquals("138", EMClient.getInstance().getCurrentUser());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Already signed in, the second call opens the chat with the service_staff account.
        bridge.goToChat();
        shadowOf(getMainLooper()).idle();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.hyphenate.easeuisimpledemo.ui.ChatActivity", chat.getComponent().getClassName());
        assertEquals("service_staff", chat.getStringExtra("userId"));
    }
}
