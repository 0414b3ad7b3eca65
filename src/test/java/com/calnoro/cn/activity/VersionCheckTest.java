/*
 * Tests the update check that MainActivity runs at start and that ContentActivity runs from its
 * drawer. The backend's latestVersion and oldestSupportedVersion decide the outcome. With the
 * default data a dialog offers 3.3.0, a latestVersion of 3.2.0 counts as current, and an oldest
 * supported version of 3.3.0 makes the update forced. updateDialog() finds the dialog by the tag
 * CheckVersionFragment uses, and checkFromMenu() reads the progress dialog the drawer check
 * leaves. BackendRule.drainTasks() runs before each assertion on a check's result.
 */
package com.calnoro.cn.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoro.cn.BackendRule;
import com.calnoro.cn.R;
import com.calnoro.cn.fragment.CheckVersionFragment;
import com.calnoro.cn.utils.AppUrlInfo;
import com.calnoro.cn.view.MyProgressDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @After
    public void forgetLater() {
        // sLatestVersion is static, so a value left by one test would carry into the next;
        // clearing it keeps each test's dialog independent of the tests before it.
        MainActivity.sLatestVersion = "";
    }

    private static AlertDialog updateDialog(FragmentActivity activity) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CheckVersionFragment.DIALOG_UPDATE_VERSION_TAG);
        // Null when no update fragment was added; the fragment holds a platform AlertDialog, not a
        // support one.
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    @Test
    public void startOffersDueUpdateAndLaterRemembersIt() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BackendRule.drainTasks();
        AlertDialog dialog = updateDialog(activity);
        assertEquals("发现新版本 3.3.0", shadowOf(dialog).getTitle().toString());

        // The positive button is the later choice; after it, a new MainActivity must not offer the
        // same version again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        BackendRule.drainTasks();
        assertNull(updateDialog(again));
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndDownloadOpensTheUrl() throws Exception {
        backend.data.addProperty("oldestSupportedVersion", "3.3.0");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BackendRule.drainTasks();
        AlertDialog dialog = updateDialog(activity);

        // Both halves of a back press are sent, since a dialog may act on either; the forced
        // dialog must still be showing afterwards.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        // The later button is either absent or hidden, so a forced update leaves only the download
        // choice.
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE) == null
                || dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() != android.view.View.VISIBLE);

        // Started activities are popped in order, so this one must be taken first, or the next
        // call would return it instead of the download.
        shadowOf(activity).getNextStartedActivity(); // the permission request at start
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(backend.data.get("downloadUrl").getAsString(), download.getDataString());
    }

    @Test
    public void currentAppGetsNoDialogAndFailedCheckTellsTheUser() throws Exception {
        backend.data.addProperty("latestVersion", "3.2.0");
        MainActivity current = Robolectric.buildActivity(MainActivity.class).setup().get();
        BackendRule.drainTasks();
        assertNull(updateDialog(current));
        // A current app gets neither a dialog nor a toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        // With the backend stopped, the check at start fails and reports through a toast instead
        // of a dialog.
        backend.stop();
        Robolectric.buildActivity(MainActivity.class).setup();
        BackendRule.drainTasks();
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
    }

    /** Clicks the drawer's version check item and returns the progress dialog's text. */
    private static String checkFromMenu(ContentActivity activity, int textId) throws Exception {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        // performItemClick gets a null view here; only position and id 14 are passed.
        drawer.performItemClick(null, 14, 14);
        BackendRule.drainTasks();
        MyProgressDialog progress = (MyProgressDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(MyProgressDialog.DIALOG_PROGRESS_TAG);
        // Null covers a missing fragment, a fragment without a dialog and a dismissed dialog
        // alike.
        if (progress == null || progress.getDialog() == null || !progress.getDialog().isShowing()) {
            return null;
        }
        // The tests read dialog_message for the up-to-date result and progressbar_message for
        // failures.
        return ((TextView) progress.getDialog().findViewById(textId)).getText().toString();
    }

    @Test
    public void menuCheckShowsLatestOrUpdateDialog() throws Exception {
        backend.data.addProperty("latestVersion", "3.2.0");
        ContentActivity activity = Robolectric.buildActivity(ContentActivity.class).setup().get();
        assertEquals("当前已是最新版本", checkFromMenu(activity, R.id.dialog_message));

        // addProperty replaces the earlier value, so the next activity's check sees 3.3.0.
        backend.data.addProperty("latestVersion", "3.3.0");
        ContentActivity due = Robolectric.buildActivity(ContentActivity.class).setup().get();
        // When an update is due, the progress dialog is gone and the update dialog takes its
        // place.
        assertNull(checkFromMenu(due, R.id.dialog_message));
        assertEquals("发现新版本 3.3.0", shadowOf(updateDialog(due)).getTitle().toString());
    }

    @Test
    public void menuCheckShowsFailuresInTheDialog() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            // Status 500 with a length of -1 sends no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            // updateDomain points the app's requests at the failing server; the finally block
            // stops that server even when the assertion fails.
            AppUrlInfo.updateDomain("http://127.0.0.1:" + failing.getAddress().getPort());
            ContentActivity activity = Robolectric.buildActivity(ContentActivity.class).setup().get();
            assertEquals("服务器异常,请稍后再试。  (10000) ", checkFromMenu(activity, R.id.progressbar_message));
        } finally {
            failing.stop(0);
        }

        // Pointing back at the backend and then stopping it makes the next check fail to connect
        // rather than get an HTTP status, and the app reports that with different text and code.
        AppUrlInfo.updateDomain(backend.domain());
        backend.stop();
        ContentActivity down = Robolectric.buildActivity(ContentActivity.class).setup().get();
        assertEquals("您的网络不可用，请检查您的网络设置  （10004)", checkFromMenu(down, R.id.progressbar_message));
    }
}
