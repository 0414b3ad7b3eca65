package com.calnoro.cn;

import com.calnoro.backend.BackendServer;
import com.calnoro.cn.utils.AppUrlInfo;
import com.google.gson.JsonObject;

import org.junit.rules.ExternalResource;

/**
 * Runs the backend stand-in on a free loopback port for one test and points the app's domain at
 * it.
 */
public class BackendRule extends ExternalResource {

    public final JsonObject data = BackendServer.defaultData();
    private BackendServer server;
    private boolean running;

    @Override
    protected void before() throws Throwable {
        server = new BackendServer(data);
        server.start(0);
        running = true;
        AppUrlInfo.updateDomain(server.getDomain());
    }

    @Override
    protected void after() {
        stop();
        signOut();
    }

    /** Drops the site's cookies, the session that UserSession keeps for the process and the chat sign-in. */
    public static void signOut() {
        android.webkit.CookieManager.getInstance().removeAllCookie();
        com.hyphenate.chat.EMClient.getInstance().logout();
        try {
            java.lang.reflect.Field session = com.calnoro.cn.utils.UserSession.class.getDeclaredField("sUserSession");
            session.setAccessible(true);
            session.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Stops answering, as a backend that is down. */
    public void stop() {
        if (running) {
            server.stop();
            running = false;
        }
    }

    /**
     * Waits until the AsyncTasks started so far have run in the background, then runs what they
     * posted to the main looper.
     */
    public static void drainTasks() throws Exception {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        if (!done.await(10, java.util.concurrent.TimeUnit.SECONDS)) {
            throw new AssertionError("background tasks still running");
        }
        waitFor(() -> true);
    }

    /** Signs in as the site would: the session cookie holds the user's JSON in Base64. */
    public static void signIn(String userJson) {
        android.webkit.CookieManager.getInstance().setCookie(AppUrlInfo.getDomain(),
                "ck_app_cu=" + android.util.Base64.encodeToString(userJson.getBytes(), android.util.Base64.NO_WRAP));
    }

    /** Runs the main looper until the condition holds; background tasks get up to 10 seconds. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    public String domain() {
        return server.getDomain();
    }
}
