/*
 * Base activity that builds the left navigation drawer: a toggle on the toolbar, a menu list fed
 * by MyMenuAdapter, and a click handler that routes each menu type. Most items open
 * ContentActivity with the item's URL, while the home, version-check, customer-service, login and
 * debug items each take their own path. The debug item is gated by the static counter and flag in
 * DebugActivity.
 */
package com.calnoro.cn.activity;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calnoro.cn.R;
import com.calnoro.cn.model.MenuLab;
import com.calnoro.cn.utils.AppUrlInfo;
import com.calnoro.cn.utils.MyMenuAdapter;
import com.calnoro.cn.utils.UserSession;
import com.calnoro.cn.view.CheckVersionDialog;
import com.hyphenate.easeuisimpledemo.ui.ChatActivity;

/**
 * 侧边栏的基类
 */
public class DrawerActivity extends MyJPushNotificationActivity {
    private static final String TAG = DrawerActivity.class.getSimpleName();

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private ListView mDrawerList;

    /**
     * Needs a layout with drawer_layout and left_drawer and an action bar already set up, since
     * getSupportActionBar is used at once; both subclasses shown call initToolBar first.
     */
    protected void initDrawer() {
        getWindow().getDecorView().setBackground(null);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Toolbar toolbar = getToolBar();

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.exit_dialog_button_ok, R.string.exit_dialog_button_cancell) {


            // Each time the drawer opens, the adapter is told its data changed, so the rows are
            // rebuilt before the user sees them.
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                UserSession uSession = UserSession.getSession(getApplicationContext());
                MyMenuAdapter menuAdapter = ((MyMenuAdapter)DrawerActivity.this.mDrawerList.getAdapter());
                menuAdapter.notifyDataSetChanged();
            }

            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };

        mDrawerToggle.syncState();
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        mDrawerList.setAdapter(new MyMenuAdapter(this));

        mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuLab menuLab = (MenuLab) mDrawerList.getAdapter().getItem(position);

                // This default intent targets ContentActivity with CLEAR_TOP, so when an instance
                // already exists in the task, everything above it is closed; several cases below
                // replace or ignore this intent.
                Intent intent = new Intent(DrawerActivity.this, ContentActivity.class);
                intent.putExtra("url", menuLab.getUrl());
                intent.putExtra("TARGET_NEW", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // 调试菜单项只在调试模式且有标题时可用，否则只计数点击
                if(menuLab.getType() == MenuLab.MENU_DEBUG && (DebugActivity.isCalnoRoDebug == false || menuLab.getTitleText() == null)) {
                    DebugActivity.debugClickCount++;
                    return;
                }
                // Any tap that passes the check above resets the counter, so only consecutive
                // debug taps add up.
                if(DebugActivity.debugClickCount > 0) {
                    DebugActivity.debugClickCount = 0;
                }

                switch (menuLab.getType()) {
                    case MenuLab.MENU_INDEX:
                        // The home item launches MainActivity with SINGLE_TOP, which reuses it
                        // when it is already on top instead of stacking another.
                        intent = new Intent(DrawerActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        break;
                    case MenuLab.MENU_VERSION_CHECK:
                        checkVersion();
                        break;
                    case MenuLab.MENU_CUSTOMER_SERVICE:
                        // Without a session the login page opens; with one, chat opens with the
                        // session's service id, and an empty id falls back to cs_agent.
                        UserSession uSession = UserSession.getSession(getApplicationContext());
                        if(uSession == null) {
                            intent.putExtra("url", AppUrlInfo.getLoginPage(getApplicationContext()));
                            startActivity(intent);
                        } else {
                            String customerServiceId = uSession.getCustomerServiceId();
                            if("".equals(customerServiceId)) {
                                customerServiceId = "cs_agent";
                            }
                            intent = new Intent(DrawerActivity.this, ChatActivity.class);
                            intent.putExtra("userId", customerServiceId);
                            startActivity(intent);
                        }
                        break;
                    // Divider and session rows start nothing, but the drawer still closes below.
                    case MenuLab.MENU_DIVIDER:
                    case MenuLab.MENU_SESSION:
                        break;
                    case MenuLab.MENU_LOGIN:
                        intent.putExtra("url", AppUrlInfo.getLoginPage(getApplicationContext()));
                        startActivity(intent);
                        break;
                    case MenuLab.MENU_DEBUG:
                        startActivity(new Intent(DrawerActivity.this, DebugActivity.class));
                        break;
                    default:
                        // Other item types open ContentActivity only when they carry a URL.
                        if (menuLab.getUrl() != null) {
                            startActivity(intent);
                        }
                }
                mDrawerLayout.closeDrawer(Gravity.START, false);
            }
        });
    }

    /**
     * Returns true only when it closed an open drawer, so a caller can tell whether it acted.
     */
    protected boolean hideDrawer() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START, false);
            return true;
        }
        return false;
    }

    private void checkVersion() {
        new CheckVersionDialog(this).execute();
    }
}
