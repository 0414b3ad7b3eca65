/*
 * Screen that hosts a ContentFragment for the URL given in the launching intent's url extra, with
 * the toolbar and drawer from DrawerActivity. Each time it is created it also logs the saved
 * session's user in to the chat server. The toolbar home button first offers the back step to the
 * fragment, and the activity finishes only when the fragment does not take it.
 */
package com.calnoro.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.calnoro.cn.R;
import com.calnoro.cn.fragment.ContentFragment;
import com.calnoro.cn.utils.UserSession;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.umeng.analytics.MobclickAgent;

/***
 * 主内容页面 在内容页完成的功能
 *
 * 1.处理返回事件，让webview可以返回以前的页面 2.侧边栏的点击事件
 *
 */
public class ContentActivity extends DrawerActivity {

    private static final String TAG = ContentActivity.class.getSimpleName();

    private ContentFragment fragment;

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
        setContentView(R.layout.activity_content);

        initToolBar();

        initDrawer();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a recreation the FragmentManager has already restored the fragment, so a new one
        // is built only on first creation; adding another here would stack a second fragment in
        // the same frame.
        fragment = (ContentFragment) fragmentManager.findFragmentById(R.id.main_content_frame);
        if (fragment == null) {

            Intent intent = getIntent();
            String url = intent.getStringExtra("url");

            Bundle args = new Bundle();
            // TARGET_NEW false and HAS_ANIMATE true are fixed; only the URL comes from the intent,
            // and it is null when the extra is missing.
            args.putBoolean(ContentFragment.TARGET_NEW, false);
            args.putString(ContentFragment.MY_INTENT_URL, url);
            args.putBoolean(ContentFragment.HAS_ANIMATE, true);

            fragment = new ContentFragment();
            fragment.setArguments(args);
            fragmentManager.beginTransaction().add(R.id.main_content_frame, fragment).commit();
        }

        loginEMClient();

    }

    public void loginEMClient() {
        // Without a saved session no login is attempted; otherwise the session's mobile number is
        // used as the chat username.
        UserSession uSession = UserSession.getSession(getApplicationContext());
        if(uSession == null) {
            Log.d(TAG, "loginEMClient: fail");
            return;
        }
        String mobile = uSession.getMobile();

        Log.d(TAG, "loginEMClient: " + mobile);
        EMClient.getInstance().login(mobile, "YOUR_CHAT_PASSWORD", new EMCallBack() {
            @Override
            public void onSuccess() {
                // Groups and conversations are loaded only after login succeeds; on failure the
                // error code is logged and nothing else happens.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Log.d("loginEMClient", "登录聊天服务器成功！");
            }

            @Override
            public void onError(int i, String s) {
                Log.d("loginEMClient", "登录聊天服务器失败！" + i);
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // If the fragment takes the back step, the call falls through to the superclass; if not,
        // the activity finishes and reports the item as handled.
        if (itemId == android.R.id.home) {
            Log.d(TAG, "onOptionsItemSelected home has been clicked!");

            boolean isDeal = dealerBack();
            if (!isDeal) {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the fragment's own back-handling result, or false when no fragment is attached.
     */
    private boolean dealerBack() {
        Log.d(TAG, "make check whether child need deal with back event!");
        ContentFragment fragment = this.fragment;
        if (fragment != null) {
            return fragment.onBackPressed();
        }
        return false;
    }
}
