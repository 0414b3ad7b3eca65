/*
 * Connects a WebView's page events to a ContentFragment. JavaScript alerts become native dialogs,
 * load progress drives the fragment's progress bar and circle indicator, and console messages go
 * to the log. A file upload request from the page stores its callback in the fragment and then
 * checks the storage write permission. Without that permission the fragment requests it; with it,
 * doChooser launches a chooser that offers image picking or camera capture. The chooser's result
 * goes to the fragment under FILECHOOSER_RESULTCODE, and the fragment keeps both the callback and
 * the capture Uri set here.
 */
package com.calnoro.cn.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.calnoro.cn.R;
import com.calnoro.cn.fragment.ContentFragment;

import java.io.File;

public class MyWebChromeClient extends WebChromeClient {

    private static final String TAG = MyWebChromeClient.class.getSimpleName();
    /**
     * Request code passed to requestPermissions in doFileChooser.
     */
    public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;


    private Context ctx;
    private int FILECHOOSER_RESULTCODE = 1;
    ContentFragment fragment;


    public MyWebChromeClient(ContentFragment fragment) {
        // The context is taken at construction, so the fragment must already be attached;
        // otherwise getActivity returns null.
        this.ctx = fragment.getActivity();
        this.fragment = fragment;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Because true is returned, the WebView treats the alert as handled here, and the page's
        // alert stays blocked until result.confirm runs.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setTitle(R.string.jspage_dialog_title)
                .setMessage(message)
                .setPositiveButton(R.string.exit_dialog_button_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });

        // Not cancelable, so the OK button is the only way out, and confirm is always called.
        builder.setCancelable(false);
        builder.show();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        try {
            ProgressBar bar = fragment.getmBar();
            if (bar != null) {
                // Progress 100 hides the bar; any lower value makes it visible again if hidden and
                // sets the value, so 40 shows the bar at 40.
                if (newProgress == 100) {
                    bar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(newProgress);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "onProgressChanged", e);
        }
        try {
            // The circle indicator follows the same rule and is hidden only at 100; exceptions
            // here are dropped silently.
            if (newProgress == 100) {
                fragment.hideCircleBar(true);
            } else {
                fragment.hideCircleBar(false);
            }
        } catch (Exception e) {
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {

        Log.d(TAG, "onShowFileChooser");
        // The callback is kept in the fragment so the chooser's result can be delivered to the
        // page later; returning true tells the WebView the request is being handled.
        fragment.setmUploadMessage(filePathCallback);
        doFileChooser();
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {

        Log.d(TAG, "openFileChooser(ValueCallback<Uri> uploadMsg)");
        // The single-Uri variants store their callback through setmUploadMessageUrl instead of the
        // array callback that onShowFileChooser uses.
        fragment.setmUploadMessageUrl(uploadMsg);
        doFileChooser();
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

        Log.d(TAG, "openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)");
        fragment.setmUploadMessageUrl(uploadMsg);
        doFileChooser();

    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        Log.d(TAG, "openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
        fragment.setmUploadMessageUrl(uploadMsg);
        doFileChooser();
    }

    private void doFileChooser() {

        // Permission is checked against the fragment's activity; requesting it through the
        // fragment sends the answer to the fragment's own permission callback.
        if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            doChooser();
        }
    }

    public void doChooser() {
        // Creates a subfolder of the public Pictures directory when missing; the result of mkdirs
        // is not checked.
        File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "carkingpic");
        if (!path.exists()) {
            path.mkdirs();
        }
        // The name comes from the current time in milliseconds, so a clock value of 12345 gives
        // IMG_12345.jpg.
        File file = new File(path + File.separator +
                "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
         Log.d(TAG, "File: " + file);
        Uri imageUri = Uri.fromFile(file);
        // Stored in the fragment before launching so the capture location is still known when the
        // result comes back.
        fragment.setmImageUrl( imageUri);
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // The chooser lists apps that pick any image type; EXTRA_INITIAL_INTENTS adds camera
        // capture to this Uri as an extra option.
        Intent chooserIntent = Intent.createChooser(i, "选择文件");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
        // Started from the fragment so the result arrives in the fragment's onActivityResult
        // rather than the activity's.
        fragment.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Logs every page console message; the superclass decides the return value.
        Log.d(TAG, "onConsoleMessage==" + consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }
}
