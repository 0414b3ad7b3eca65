/*
 * Search screen that shows suggestions while the user types and opens the results page on submit.
 * Each text change of 2 to 50 characters restarts loader 0 with the text in a Bundle. The loader
 * fetches suggestions through SearchKeyManager on a background thread, and onLoadFinished replaces
 * the list adapter's contents. Tapping a suggestion or submitting the query URL-encodes the text
 * and opens ContentActivity at the search URL. Umeng page start and end are recorded in onResume
 * and onPause.
 */
package com.calnoro.cn.activity;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calnoro.cn.R;
import com.calnoro.cn.manager.SearchKeyManager;
import com.calnoro.cn.utils.AppInfo;
import com.calnoro.cn.utils.AppUrlInfo;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<ArrayList<String>> {
    private static final String TAG = SearchActivity.class.getSimpleName();
    private ListView mListView;
    private SearchView mSearchView;
    public static final String BUNDLE_KEY = "key_str";
    private final String[] mStrings = {"奥迪A4", "奥迪A7", "奔驰"};

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("searchA");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("searchA");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getWindow().setBackgroundDrawable(null);
        mListView = (ListView) findViewById(R.id.lv);
        // The adapter starts empty and is filled only by loader results. onLoadFinished and
        // onLoaderReset cast it back to ArrayAdapter, so it must stay this type.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                new ArrayList<String>());
        //设置适配器
        mListView.setAdapter(adapter);
        mListView.setTextFilterEnabled(true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String newText = (String) mListView.getAdapter().getItem(position);
                doSubmit(newText);
            }
        });
        mSearchView = (SearchView) findViewById(R.id.sv);
        //设置searchView
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setSubmitButtonEnabled(true);
        mSearchView.setQueryHint(getText(R.string.toolbar_menu_search_hint));
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                SearchActivity.this.doSubmit(s);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Empty text clears the list filter. Text longer than 50 characters is cut to 50
                // by setQuery, which fires this callback again with the shorter text. Text of 2 to
                // 50 characters reloads suggestions, and a single character does nothing. Example:
                // 51 characters become 50, and the repeated call then restarts the loader.
                if (TextUtils.isEmpty(newText)) {
                    mListView.clearTextFilter();
                } else if(newText.length() > 50) {
                    mSearchView.setQuery(newText.substring(0,50), false);
                } else if(newText.length() >1){
                    Bundle bundle = new Bundle();
                    bundle.putString(BUNDLE_KEY, newText);
                    // restartLoader discards any running load for id 0, so only results for the
                    // latest text reach onLoadFinished.
                    getLoaderManager().restartLoader(0, bundle, SearchActivity.this);
                }
                return true;
            }
        });
        // Starts with null args, for which the loader returns null, so the list stays empty until
        // the user types.
        getLoaderManager().initLoader(0,null,this);
    }

    /**
     * Encoding failures are logged and the raw text is used unchanged. URLEncoder turns a space
     * into "+", so "a b" is sent as "a+b".
     */
    private void doSubmit(String newText){
        Log.d(TAG, "newText:" + newText);
        try{
            newText = URLEncoder.encode(newText, AppInfo.UTF8);
        }catch (Exception e){
            Log.e(TAG, "doSubmit url encode:", e);
        }
        Intent intent = new Intent(this, ContentActivity.class);
        intent.putExtra("url", AppUrlInfo.getSearchKey(newText));
        intent.putExtra("TARGET_NEW", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    /**
     * Callback for creating new Loaders.
     *
     * @param id   Identifies the Loader being created.
     * @param args The arguments supplied to restartLoader.
     * @return Return a new Loader instance that is ready to start loading.
     */
    @Override
    public Loader<ArrayList<String>> onCreateLoader(int id, final Bundle args) {
        // Returns null when args is null or when SearchKeyManager throws. onLoadFinished treats
        // null as an empty result.
        return new AsyncTaskLoader<ArrayList<String>>(this) {
            @Override
            public ArrayList<String> loadInBackground() {
                try {
                    if (args!=null) {
                        SearchKeyManager keyManager = new SearchKeyManager();
                        return keyManager.getSearchKeyList(args.getString(BUNDLE_KEY));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onCreateLoader:", e);
                }
                return null;
            }

            @Override
            protected void onStartLoading() {
                super.onStartLoading();
                // AsyncTaskLoader does not load on its own when started. Without forceLoad,
                // loadInBackground would never run. The load is also repeated each time the loader
                // is started again.
                forceLoad();
            }
        };
    }


    /**
     * Called when a previously created loader has finished its load.
     * <p/>
     * <p>This will be called on the UI thread.
     *
     * @param loader The Loader that has finished.
     * @param data   The data generated by the Loader.
     */
    @Override
    public void onLoadFinished(Loader<ArrayList<String>> loader, ArrayList<String> data) {
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) mListView.getAdapter();
        // The adapter is cleared before the null check, so an empty or failed result empties the
        // list instead of leaving stale suggestions.
        adapter.clear();
        if (data != null && data.size() > 0) {
            adapter.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called when a previously created loader is being reset, and thus
     * making its data unavailable.  The application should at this point
     * remove any references it has to the Loader's data.
     *
     * @param loader The Loader that is being reset.
     */
    @Override
    public void onLoaderReset(Loader<ArrayList<String>> loader) {
        // The data is dropped on reset so the list holds no rows from a loader that is going away.
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) mListView.getAdapter();
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

}
