/*
 * Asks the server for completions of a typed search key. The key goes URL-encoded as the single
 * form field "key", and the reply is read as a list of strings.
 */
package com.calnoro.cn.manager;

import com.calnoro.cn.bean.PlainRequestWrapper;
import com.calnoro.cn.utils.AppUrlInfo;
import com.calnoro.cn.utils.SSLUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class SearchKeyManager {

    /**
     * The car names the server suggests for the typed key.
     */
    public ArrayList<String> getSearchKeyList(String key) throws Exception {
        PlainRequestWrapper request = new PlainRequestWrapper(AppUrlInfo.getSearchKeyComplete(),
                SSLUtils.toParamStr("key", key));
        // The anonymous TypeToken subclass keeps the generic type ArrayList<String>, which a plain
        // class literal would lose.
        return SSLUtils.post(request).parse(new TypeToken<ArrayList<String>>() {
        });
    }
}
