/*
 * Lets page script reach native features: WeChat payment, social sharing with analytics events,
 * saving images to the album and opening customer-service chat. Only the @JavascriptInterface
 * methods are callable from the page, and the private methods serve them. The constructor fixes
 * the Context and a flag the page can read back. setActivity must be called before image saving or
 * chat, because both use the stored Activity. Image saving goes from saveAssetsToAlbum through
 * requestPermission to ImgUtils, which receives the paths, the Activity and this object.
 */
package com.calnoro.cn.view.js;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.calnoro.cn.MyApplication;
import com.calnoro.cn.activity.ContentActivity;
import com.calnoro.cn.utils.ImgUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeuisimpledemo.ui.ChatActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import pub.devrel.easypermissions.EasyPermissions;

public class UserUtils {
    private static final String TAG = UserUtils.class.getSimpleName();
    private Context context;
    private Activity mActivity;
    /**
     * Set only by the constructor and returned unchanged by _isCKTargetNew.
     */
    private boolean _isTargetNew;
    /**
     * Passed to EasyPermissions so the storage permission result can be matched to this request.
     */
    private static final int REQUEST_CODE_SAVE_IMG = 10;

    public UserUtils(Context context, boolean _isTargetNew) {
        this.context = context;
        this._isTargetNew = _isTargetNew;
    }

    /**
     * Returns the simple class name, "UserUtils". It is not annotated, so script cannot call it.
     */
    public String jsName(){
        return UserUtils.class.getSimpleName();
    }

    /**
     * Needed by saveAssetsToAlbum, goToChat and the image helpers; until it is called,
     * saveAssetsToAlbum does nothing.
     */
    public void setActivity(Activity activity){
        this.mActivity = activity;
    }

    @JavascriptInterface
    public boolean _isCKTargetNew(){
        return _isTargetNew;
    }


    @JavascriptInterface
    public void wxPay(final String bankWxAppId, final String partnerId,
                      final String prepayId, final String nonceStr, final String timestamp,
                      final String paySign, final String signType){
        // Stops with a toast when WeChat is not installed; otherwise it registers the given app id
        // before any request is sent.
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
        if(!wxApi.isWXAppInstalled()){
            Toast.makeText(context,"请先安装微信",Toast.LENGTH_SHORT).show();
            return ;
        }
        wxApi.registerApp(bankWxAppId);
        // The request is built and sent on a new thread, so any exception there is only logged and
        // the page gets no result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PayReq _payReq = new PayReq();
                    _payReq.appId = bankWxAppId;
                    _payReq.partnerId = partnerId;
                    _payReq.prepayId = prepayId;
                    // The packageValue field takes the signType argument.
                    _payReq.packageValue = signType;
                    _payReq.nonceStr = nonceStr;
                    _payReq.timeStamp = timestamp;
                    _payReq.sign = paySign;

                    wxApi.sendReq(_payReq);
                } catch (Exception e) {
                    Log.e(TAG, "唤起微信支付失败 ", e);
                }
            }
        }).start();
    }

    @JavascriptInterface
    public void share(String title,String text,String url,String imgUrl){
        showShare(title,text,url,imgUrl);
    }

    /**
     * The share text always gets the url appended after two spaces, so text "Hi" with url "u"
     * becomes "Hi  u".
     */
    private void showShare(final String title, final String text, final String url, final String imgUrl){
        OnekeyShare oks = new OnekeyShare();

        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(title);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(text+"  "+url);

        oks.setImageUrl(imgUrl);
        oks.setUrl(url);
        oks.setSiteUrl(url);

        // 分享监听器
        oks.setCallback(new PlatformActionListener() {
            // Completion and error both send the same analytics event with the share fields; only
            // the "msg" value and the toast differ.
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                HashMap<String, String> eventParams = new HashMap<>();
                eventParams.put("name", platform.getName());
                eventParams.put("title", title);
                eventParams.put("text", text);
                eventParams.put("url", url);
                eventParams.put("imgUrl", imgUrl);
                eventParams.put("msg", "complete");

                MobclickAgent.onEvent(context, MyApplication.UMENG_EVENT_WEB_SHARE, eventParams);
                Toast.makeText(context,"分享成功",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                HashMap<String, String> eventParams = new HashMap<>();
                eventParams.put("name", platform.getName());
                eventParams.put("title", title);
                eventParams.put("text", text);
                eventParams.put("url", url);
                eventParams.put("imgUrl", imgUrl);
                // Falls back to "error" when no throwable is supplied.
                eventParams.put("msg", throwable != null ? throwable.getMessage() : "error");

                MobclickAgent.onEvent(context, MyApplication.UMENG_EVENT_WEB_SHARE, eventParams);
                Toast.makeText(context,"分享失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d(TAG, "onCancel");
            }
        });
        // 定制分享内容回调
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams shareParams) {
                // For Sina Weibo the link lives only in the text: the url parameter is cleared and
                // the image is set explicitly.
                if (SinaWeibo.NAME.equals(platform.getName())) {
                    shareParams.setText(text + "  " + url);
                    shareParams.setUrl(null);
                    shareParams.setImageUrl(imgUrl);
                }
            }
        });
        // 启动分享GUI
        oks.show(context);
    }

    @Override
    @JavascriptInterface
    public String toString() {
        // Overridden and exposed to script, and it always returns the same fixed string.
        return "helloooo";
    }


    /**
     * 下载图片到相册
     * @param assets 图片路径
     */
    @JavascriptInterface
    public void saveAssetsToAlbum(String assets){
        // Returns without action when no Activity has been set or the string is empty.
        if(mActivity == null || "".equals(assets))   return ;
        // A comma-separated list becomes one path per entry, so "a.png,b.png" gives two paths. A
        // lone "," splits to an empty array, which the next check rejects.
        String[] paths = assets.split(",");
        Log.d(TAG, "saveAssetsToAlbum: " + paths);
        if(paths.length == 0) return ;
        requestPermission(paths);
    }

    /**
     * 跳到客服
     */
    @JavascriptInterface
    public void goToChat(){
        // Runs on the UI thread. If a chat login already exists, it opens the chat screen for user
        // "service_staff". Otherwise the Activity must be a ContentActivity so that its login can
        // run.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(EMClient.getInstance().isLoggedInBefore()){
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("userId","service_staff");
                    // NEW_TASK is set because the start goes through the stored Context, which may
                    // not be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }else{
                    ((ContentActivity)mActivity).loginEMClient();
                }
            }
        });
    }

    // 仅仅下载单张图片
    private void saveImage(String url){
        // Hands a single url, the Activity and this object to ImgUtils.getImage.
        ImgUtils.getImage(url,mActivity,this);
    }

    private void requestPermission(String[] paths){
        // From API 23, storage access needs a runtime grant. When it is missing, only the request
        // is made with code 10, and these paths are not saved in this call.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(context, perms)) {
                // 下载图片并保存到相册
                ImgUtils.saveImages(paths,mActivity,this);
            } else {
                // Ask for the storage permissions
                EasyPermissions.requestPermissions(mActivity, "保存图片需要读取sd卡的权限",
                        REQUEST_CODE_SAVE_IMG, perms);
            }
        }else {
            // Below API 23 the permissions are granted at install, so saving starts at once.
            ImgUtils.saveImages(paths,mActivity,this);
        }

    }
}
