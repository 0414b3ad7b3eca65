/*
 * Robolectric tests of the web page in ContentActivity. They drive the WebViewClient and
 * WebChromeClient that the fragment installs on its WebView, while BackendRule serves a local
 * backend and points the domain at it. They check which url loads, the progress bar and spinner
 * during loading, the retry on the error page, the home button stepping back in history, and that
 * a tel: link asks before it calls. They also cover JavaScript alerts and the file chooser's
 * storage permission and its gallery, camera and cancel results.
 */
package com.calnoro.cn.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.calnoro.cn.BackendRule;
import com.calnoro.cn.R;
import com.calnoro.cn.fragment.ContentFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private ContentActivity activity;
    private ContentFragment fragment;
    private WebView webView;
    private WebViewClient client;
    private WebChromeClient chrome;
    /**
     * Starts as Uri.EMPTY rather than null, so the assertNull after a cancel proves the callback
     * really received null.
     */
    private Uri[] picked = {Uri.EMPTY};
    /**
     * The callback handed to onShowFileChooser; it stores whatever array the fragment passes back.
     */
    private final ValueCallback<Uri[]> fileInput = value -> picked = value;

    private void open(Intent intent) {
        // setup() drives the activity to resumed and visible, so the fragment has installed its
        // clients and loaded its first url before they are read.
        activity = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        fragment = (ContentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
        webView = fragment.getView().findViewById(R.id.web_view_page);
        client = shadowOf(webView).getWebViewClient();
        chrome = shadowOf(webView).getWebChromeClient();
    }

    private int visibility(int id) {
        return fragment.getView().findViewById(id).getVisibility();
    }

    @Test
    public void showsTheUrlExtraOrTheDomainAsItLoads() {
        // With no url extra, the page falls back to the domain, which BackendRule set to the local
        // server.
        open(new Intent());
        assertEquals(backend.domain(), shadowOf(webView).getLastLoadedUrl());

        String page = backend.domain() + "/car/7";
        open(new Intent().putExtra("url", page));
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        // At 40 percent the bar shows 40 and the spinner is visible, while the WebView stays
        // invisible until the page finishes.
        chrome.onProgressChanged(webView, 40);
        assertEquals(40, ((ProgressBar) fragment.getView().findViewById(R.id.myProgressBar)).getProgress());
        assertEquals(View.VISIBLE, visibility(R.id.myProgressBarCircle));
        assertEquals(View.INVISIBLE, webView.getVisibility());
        chrome.onProgressChanged(webView, 100);
        // After progress 100 and onPageFinished, both bars are hidden and the page is shown.
        client.onPageFinished(webView, page);
        assertEquals(View.INVISIBLE, visibility(R.id.myProgressBar));
        assertEquals(View.INVISIBLE, visibility(R.id.myProgressBarCircle));
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void errorPageRetriesAndHomeGoesBackInHistory() {
        open(new Intent());
        // A load error shows page_view; its button reloads exactly once and hides the view again.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", backend.domain());
        assertEquals(View.VISIBLE, visibility(R.id.page_view));
        fragment.getView().findViewById(R.id.page_button).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertEquals(View.GONE, visibility(R.id.page_view));

        // With two history entries the WebView can go back, so home steps back one page instead of
        // finishing the activity.
        shadowOf(webView).pushEntryToHistory(backend.domain());
        shadowOf(webView).pushEntryToHistory(backend.domain() + "/car/list");
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void telLinkAsksBeforeCallingAndAlertOkConfirms() {
        open(new Intent());
        // true means the WebView does not load the tel: url, and no activity starts until the
        // dialog's positive button is pressed.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:4000000000"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle runs what the click posted to the main looper, before the started activity is read.
        shadowOf(getMainLooper()).idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        // The listener does nothing; getResult turns true only once the alert's OK button confirms
        // the result.
        JsResult result = new JsResult(r -> { });
        assertTrue(chrome.onJsAlert(webView, backend.domain(), "saved", result));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("saved", shadowOf(alert).getMessage());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(result.getResult());
        assertFalse(alert.isShowing());
    }

    @Test
    public void fileInputAsksForStorageThenHandsPickedCameraOrNoFileToThePage() {
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Storage is denied first, so opening the chooser has to request it instead of starting a
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        open(new Intent());
        assertTrue(chrome.onShowFileChooser(webView, fileInput, null));
        assertEquals(storage, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity).clearNextStartedActivities();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Request code 1 with a grant makes the fragment go on and start the chooser.
        fragment.onRequestPermissionsResult(1, new String[]{storage}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The chooser wraps a gallery intent, and its image type is checked on EXTRA_INTENT.
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri file = Uri.parse("content://media/7");
        // An OK result carrying a content uri reaches the page as an array with that one uri.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked);

        chrome.onShowFileChooser(webView, fileInput, null);
        // The first initial intent is the camera capture. An OK result with no data hands the page
        // that intent's EXTRA_OUTPUT uri.
        Intent camera = (Intent) shadowOf(activity).getNextStartedActivityForResult().intent
                .getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        fragment.onActivityResult(1, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{(Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)}, picked);

        chrome.onShowFileChooser(webView, fileInput, null);
        // A cancel hands the page null, meaning no file.
        fragment.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertNull(picked);
    }
}
