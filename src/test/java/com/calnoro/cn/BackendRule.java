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
    }

    /** Stops answering, as a backend that is down. */
    public void stop() {
        if (running) {
            server.stop();
            running = false;
        }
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
