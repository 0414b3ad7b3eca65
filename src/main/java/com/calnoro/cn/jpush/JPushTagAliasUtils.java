package com.calnoro.cn.jpush;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * Hands the push tag and alias to the push SDK. An empty tag clears the tags.
 */
public class JPushTagAliasUtils {

    private Context mContext;

    public JPushTagAliasUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setTag(String tag) {
        Set<String> tags = new HashSet<>();
        if (tag != null && tag.length() > 0) {
            tags.add(tag);
        }
        JPushInterface.setTags(mContext, tags);
    }

    public void setAlias(String alias) {
        JPushInterface.setAlias(mContext, alias == null ? "" : alias);
    }
}
