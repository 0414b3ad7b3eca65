/*
 * Hosts a WebView that loads a page chosen from its arguments. onCreateView inflates the layout
 * and wires the retry button of the error page. It then configures the WebView with the UserUtils
 * script bridge, settings, MyWebViewClient, MyWebChromeClient and back-key handling, and calls
 * loadWeb. loadWeb resolves the URL through dealWithUrl, logs an analytics event, sets a
 * device-info cookie and loads the page. For file uploads, the chrome client passes pending
 * ValueCallbacks and a camera image Uri in through setters. onActivityResult delivers the chosen
 * Uri through doResult and then clears all three. Lifecycle methods forward resume and pause to
 * the WebView and to analytics, and onDestroyView destroys the WebView.
 */
package com.calnoro.cn.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calnoro.cn.MyApplication;
import com.calnoro.cn.R;
import com.calnoro.cn.model.MenuLab;
import com.calnoro.cn.utils.AppUrlInfo;
import com.calnoro.cn.utils.CookieUtils;
import com.calnoro.cn.view.MyWebChromeClient;
import com.calnoro.cn.view.MyWebViewClient;
import com.calnoro.cn.view.js.UserUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ContentFragment extends Fragment implements MyWebViewClient.ShowViewInterface {
    /**
     * Argument key for the boolean handed to UserUtils and MyWebViewClient; MainFragment sets it
     * to false only for the member tab.
     */
    public static final String TARGET_NEW = "TARGET_NEW";
    /**
     * Argument key for the menu type int that dealWithUrl maps to a URL; -1 is used when it is
     * absent.
     */
    public static final String MY_INTENT_TYPE = "type";
    /**
     * Argument key for a URL that is used unless the type maps to its own page.
     */
    public static final String MY_INTENT_URL = "url";
    public static final String HAS_ANIMATE = "HAS_ANIMATE";
    private WebView webView;
    private ProgressBar mCircleBar;
    public ViewGroup rootView;

    private View pageView;
    private MyWebChromeClient _chromeClient;
    private ImageView imageView;
    private UserUtils userUtils;


    private static final String TAG = ContentFragment.class.getSimpleName();

    public void onResume() {
        super.onResume();
        if (null != webView)
            webView.onResume();
        // userUtils is created in onCreateView, which runs before onResume; it gets the current
        // activity again on every resume.
        userUtils.setActivity(getActivity());
        MobclickAgent.onPageStart("contentFrag");
    }

    public void onPause() {
        super.onPause();
        if (null != webView)
            webView.onPause();
        MobclickAgent.onPageEnd("contentFrag");
    }

    public void onStart() {
        super.onStart();
        // The WebView is resumed here and again in onResume; both calls are guarded against a
        // destroyed view.
        if (null != webView)
            webView.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Looks the bar up on every call; it returns null before onCreateView and after onDestroyView
     * clears rootView.
     */
    public ProgressBar getmBar() throws Exception {
        if (rootView != null)
            return (ProgressBar) rootView.findViewById(R.id.myProgressBar);
        return null;
    }

    /**
     * Only hides the bar; passing false leaves its visibility unchanged and simply returns it,
     * which is null before onCreateView.
     */
    public ProgressBar hideCircleBar(boolean hide) throws Exception {
        if (null != mCircleBar && hide)
            mCircleBar.setVisibility(View.INVISIBLE);
        return mCircleBar;
    }

    /**
     * true shows the error overlay; false reloads the page and hides the overlay, which is what
     * the retry button does.
     */
    public void showErrPage(boolean isAlert) {
        if (isAlert)
            pageView.setVisibility(View.VISIBLE);
        else {
            if (webView != null)
                webView.reload();
            pageView.setVisibility(View.GONE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request code from MyWebChromeClient is handled; when it is granted, the
        // chrome client opens its file chooser again.
        switch (requestCode) {
            case MyWebChromeClient.WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                // An empty result array is treated as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    _chromeClient.doChooser();
                    Log.i(TAG, "user granted the permission!");
                } else {
                    Log.i(TAG, "user denied the permission!");

                }
                return;
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the check before the return detaches rootView from any parent
        // it still has.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_content, null);
        _chromeClient = new MyWebChromeClient(this);
        pageView = rootView.findViewById(R.id.page_view);
        Button btn = (Button) rootView.findViewById(R.id.page_button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showErrPage(false);
            }
        });
        // Needs arguments; MainFragment supplies them through addTab.
        boolean fromMainActivity = getArguments().getBoolean(TARGET_NEW);
        webView = (WebView) rootView.findViewById(R.id.web_view_page);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        userUtils = new UserUtils(getActivity().getApplicationContext(), fromMainActivity);
        // Exposes userUtils to page scripts under the name that jsName() returns.
        webView.addJavascriptInterface(userUtils, userUtils.jsName());
        putSetting(webView);
        webView.setWebViewClient(new MyWebViewClient(this, fromMainActivity));
        webView.setWebChromeClient(_chromeClient);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back first walks the WebView's history; returning false when there is no history
                // lets the key reach the activity.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webView.canGoBack()) {
                            webView.goBack();// 返回前一个页面
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        // mBar is declared just below onCreateView.
        mBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        mCircleBar =(ProgressBar) rootView.findViewById(R.id.myProgressBarCircle);
        loadWeb();
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

  private ProgressBar mBar ;
    private void loadWeb() {
        String strURL = dealWithUrl();
        Map<String, String> map = new HashMap<String, String>();
        map.put("url", strURL);
        // The analytics event records the loaded URL under the key "url".
        MobclickAgent.onEvent(getActivity(), MyApplication.UMENG_EVENT_WEB_URL, map);
        // The cookie is set before loadUrl, so the first request already carries it.
        CookieUtils.putDeviceInfoCookie(getActivity().getApplicationContext(), AppUrlInfo.getDomain());
        Map<String, String> mapURL = new HashMap<String, String>();
        Log.i(TAG, "loadWeb: "+strURL);

        // The header map is empty, so no extra request headers are sent.
        webView.loadUrl(strURL, mapURL);
    }

    private void putSetting(WebView webView) {
        //access javascript mode
        webView.getSettings().setJavaScriptEnabled(true);
        //access file mode
        webView.getSettings().setAllowFileAccess(true);
        //set cache mode
        webView.getSettings().setAppCacheEnabled(true);
        //enable DOM storage
        webView.getSettings().setDomStorageEnabled(true);
        //set render priority,default value is Normal
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        //allow passive mixed content (images, media) on Android 5.0 and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // With LOAD_NO_CACHE, every load goes to the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        //设置开启调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }


    @Override
    public void onDestroyView() {
        try {
            // The page's WebView is taken out of the layout and destroyed with its view.
            if (webView != null) {
                // The WebView is detached from rootView before destroy() is called.
                rootView.removeView(webView);
                webView.destroy();
            }
            webView = null;
            rootView = null;
        } catch (Exception e) {
            Log.e(TAG, "onDestroy", e);
        } finally {
            // In finally, so Fragment's own teardown runs even if destroying the WebView throws.
            super.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The URL argument is the starting value. The member and login types always replace it with
     * their AppUrlInfo pages, and other types replace it only when getUrlByType returns non-null.
     * If the result is still null, the domain is used. Example: with no type and no URL,
     * getUrlByType(-1) is tried, and if it returns null, AppUrlInfo.getDomain() is loaded.
     */
    private String dealWithUrl() {
        String url = null;
        Bundle bundle = getArguments();
        int type = bundle.getInt(MY_INTENT_TYPE, -1);
        url = bundle.getString(MY_INTENT_URL, null);
        switch (type) {
            case MenuLab.MENU_MEMBER:
                url = AppUrlInfo.getMemberCenterPage(getContext());
                break;
            case MenuLab.MENU_LOGIN:
                url = AppUrlInfo.getLoginPage(getContext());
                break;
            default:
                if (null != AppUrlInfo.getUrlByType(type)) {
                    url = AppUrlInfo.getUrlByType(type);
                }
                break;
        }

        if (url == null) {
            url = AppUrlInfo.getDomain();
        }
        return url;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Always returns true, so the caller treats Back as handled even when there is no web history
     * to go back to.
     */
    public boolean onBackPressed() {
        boolean overrideBack = true;
        if (null != webView && webView.canGoBack()) {
            webView.goBack();//返回前一个页面
            pageView.setVisibility(View.GONE);
        }
        return overrideBack;
    }

    /**
     * MyWebViewClient calls this through ShowViewInterface to reveal the WebView.
     */
    @Override
    public void showView() {
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Pending upload callbacks set by the chrome client: the single Uri form and the Uri[] form.
     */
    private ValueCallback<Uri> mUploadMessageUrl;
    private ValueCallback<Uri[]> mUploadMessage;
    /**
     * Uri of a camera capture, used when the result intent carries no data.
     */
    private Uri mImageUrl;


    public void setmUploadMessageUrl(ValueCallback<Uri> uploadMessage) {
        Log.d(TAG, "setmUploadMessageUrl");
        this.mUploadMessageUrl = uploadMessage;
    }

    public void setmUploadMessage(ValueCallback<Uri[]> uploadMessage) {
        Log.d(TAG, "setmUploadMessage");
        this.mUploadMessage = uploadMessage;
    }

    public void setmImageUrl(Uri imageUrl) {
        Log.d(TAG, "setmImageUrl:" + imageUrl);
        this.mImageUrl = imageUrl;
    }

    /**
     * A null uri cancels every pending callback. A real uri goes to the array callback if one is
     * set, otherwise to the single one.
     */
    private void doResult(Uri uri) {
        if (null == uri) {
            if (mUploadMessage != null)
                mUploadMessage.onReceiveValue(null);
            if (mUploadMessageUrl != null)
                mUploadMessageUrl.onReceiveValue(null);
        } else {
            if (mUploadMessage != null)
                mUploadMessage.onReceiveValue(new Uri[]{uri});
            else if (mUploadMessageUrl != null)
                mUploadMessageUrl.onReceiveValue(uri);
            else
                Log.e(TAG, "mUpload is null");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            Log.d(TAG, "---------------------onActivityResult");
            // Source order: the intent's data string first, then the stored camera Uri, then null.
            // Any result other than RESULT_OK cancels the upload.
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null && intent.getDataString() != null) {
                    doResult(Uri.parse(intent.getDataString()));
                    return;
                } else {
                    if (mImageUrl != null) {
                        doResult(mImageUrl);
                        return;
                    } else {
                        doResult(null);
                    }
                }

            } else {
                doResult(null);
            }
            // Reached only when null was delivered; the two success paths return before this line.
            super.onActivityResult(requestCode, resultCode, intent);
        } catch (Exception e) {
            Log.e(TAG, "onActivityResult", e);
        } finally {
            // Cleared after every result, so no callback is answered twice.
            mUploadMessage = null;
            mUploadMessageUrl = null;
            mImageUrl = null;
        }
    }
}
