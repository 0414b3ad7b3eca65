/*
 * Base activity that supplies the toolbar and options menu shared by screens. initToolBar installs
 * the toolbar from R.id.my_toolbar with a custom view whose search icon opens SearchActivity. The
 * options menu gives its call item an animated icon, and selecting the item opens the dialer with
 * a fixed number. getToolBar returns null until initToolBar has run.
 */
package com.calnoro.cn.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.calnoro.cn.R;

public class SupperActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private final String TAG = SupperActivity.class.getSimpleName();
    /**
     * Must be called after setContentView with a layout that contains my_toolbar.
     * getSupportActionBar is only non-null after setSupportActionBar.
     */
    protected void initToolBar(){
        mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(mToolbar);
        View viewactionBar = getLayoutInflater().inflate(R.layout.action_bar_customer, null);
        ImageView searchNav = (ImageView) viewactionBar.findViewById(R.id.search_nav);
        searchNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSearch();
            }
        });
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(viewactionBar);
    }


    protected Toolbar getToolBar(){
        return mToolbar;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_main, menu);
        MenuItem mi =  menu.findItem(R.id.action_newsearch);
        // The ImageView only loads the drawable resource. The icon is then cast to
        // AnimationDrawable, so the resource must be an animation list or the cast throws.
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.phone_nav_animation);
        mi.setIcon(iv.getDrawable());
        final AnimationDrawable admi = (AnimationDrawable)mi.getIcon();
        if(admi!=null)
            runOnUiThread(new Runnable() {
                public void run() {
                    admi.start();
                }
            });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected ");
        int id = item.getItemId();
        if (id == R.id.action_newsearch) {
            toPhone();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void toPhone(){
        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in. It does not
        // place the call.
        Intent phoneintent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:4000000000"));
        phoneintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(phoneintent);
    }

    private void toSearch(){
        Intent intent = new Intent(SupperActivity.this, SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
