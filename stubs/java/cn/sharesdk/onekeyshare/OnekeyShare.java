// Stand-in for the ShareSDK OnekeyShare kit: builds the Weibo share but, with no share service
// reachable here, always reports an error to the listener.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;

public class OnekeyShare {
    private static final String TAG = "OnekeyShare";
    private static final int ACTION_SHARE = 1;

    private boolean ssoDisabled;
    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;
    private String siteUrl;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    /** The outcome reaches the listener on the main thread (at once when called there). */
    public void show(Context context) {
        // The ShareSDK kit shows a panel for the user to pick a platform; this stub shows nothing
        // and always goes straight to Weibo, so the customize callback only ever sees that
        // platform.
        final Platform platform = new SinaWeibo();
        Platform.ShareParams params = new Platform.ShareParams();
        params.setText(text);
        params.setUrl(url);
        params.setImageUrl(imageUrl);
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }
        Log.d(TAG, "share to " + platform.getName() + ": title=" + title + " titleUrl=" + titleUrl
                + " siteUrl=" + siteUrl + " text=" + params.getText() + " url=" + params.getUrl()
                + " imageUrl=" + params.getImageUrl() + " ssoDisabled=" + ssoDisabled);
        final PlatformActionListener listener = callback;
        if (listener == null) {
            return;
        }
        Runnable report = new Runnable() {
            @Override
            public void run() {
                listener.onError(platform, ACTION_SHARE,
                        new IllegalStateException("share service unreachable: " + platform.getName()));
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            report.run();
        } else {
            new Handler(Looper.getMainLooper()).post(report);
        }
    }
}
