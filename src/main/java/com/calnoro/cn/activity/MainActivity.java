/*
 * Home screen built on DrawerActivity. On creation it requests runtime permissions, sets up the
 * toolbar and drawer, adds MainFragment once, starts a background version check, and initialises
 * the analytics and share SDKs. The version check runs off the main thread and, back on it, shows
 * CheckVersionFragment when an update is flagged for a version other than sLatestVersion. The back
 * key opens a confirm dialog whose OK button finishes the activity.
 */
package com.calnoro.cn.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;

import cn.sharesdk.framework.ShareSDK;

import com.calnoro.cn.R;
import com.calnoro.cn.bean.response.VersionJson;
import com.calnoro.cn.fragment.CheckVersionFragment;
import com.calnoro.cn.fragment.MainFragment;
import com.calnoro.cn.manager.VersionManager;
import com.calnoro.cn.utils.ErrorNotify;
import com.hyphenate.easeui.runtimepermissions.PermissionsManager;
import com.hyphenate.easeui.runtimepermissions.PermissionsResultAction;
import com.hyphenate.easeuisimpledemo.ui.RegisterActivity;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends DrawerActivity {

    private final String TAG = MainActivity.class.getSimpleName();

    /**
     * Compared with the server's version in onPostExecute; when the two are equal the update
     * dialog is skipped.
     */
    public static String sLatestVersion = "";

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        requestPermissions();

        initToolBar();

        initDrawer();

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.main_content_frame);
        // On recreation the FragmentManager restores MainFragment, so a new one is added only the
        // first time.
        if (fragment == null) {
            fragment = new MainFragment();
            fragmentManager.beginTransaction().add(R.id.main_content_frame, fragment).commit();
        }

        doCheckVersion();
        // 友盟统计设置
        initUmengSDK();

        ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");

    }

    private void initUmengSDK() {
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setDebugMode(false);
    }

    /**
     * Opens RegisterActivity rather than a chat screen directly.
     */
    public void startChatActivity() {
        startActivity(new Intent(this, RegisterActivity.class));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back shows a confirmation dialog instead of leaving at once; OK finishes the activity
        // and Cancel only dismisses the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertDialog exit_dialog = builder.create();
            exit_dialog.setTitle(R.string.exit_dialog_title);
            exit_dialog.setMessage(getText(R.string.exit_dialog_msg));
            exit_dialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.exit_dialog_button_ok),
                    getListener());
            exit_dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getText(R.string.exit_dialog_button_cancell),
                    getListener());

            exit_dialog.show();
        }

        return false;
    }

    /**
     * A new listener is built for each button; both switch on which, so the same code serves OK
     * and Cancel.
     */
    private DialogInterface.OnClickListener getListener() {
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case AlertDialog.BUTTON_POSITIVE:
                        finish();
                        break;
                    case AlertDialog.BUTTON_NEGATIVE:
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void doCheckVersion() {
        new AsyncTask<Void, Void, VersionJson>() {

            @Override
            protected VersionJson doInBackground(Void... params) {

                VersionJson versionDataJson = null;
                try {
                    // Any exception from the fetch is logged and leaves the result null.
                    versionDataJson = new VersionManager().getInitInfo();
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
                return versionDataJson;

            }

            protected void onPostExecute(VersionJson result) {
                try {
                    // When the server flags an update for version v and sLatestVersion differs
                    // from v, the dialog shows; an update value of "false", or sLatestVersion
                    // already equal to v, shows nothing. A null result or missing data throws here
                    // and is caught below, which shows the initialisation error notice instead.
                    if (!result.getData().getUpdate().equals("false")
                            && !sLatestVersion.equals(result.getData().getVersion())) {
                        CheckVersionFragment.newInstance(result).show(getSupportFragmentManager(),
                                CheckVersionFragment.DIALOG_UPDATE_VERSION_TAG);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    new ErrorNotify(MainActivity.this, "初始化失败").show();
                }
            }
        }.execute();

    }

    private void requestPermissions() {
        // Asks for every permission declared in the manifest that is not yet granted; both
        // callbacks are empty, so the outcome is not acted on here.
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }
}
