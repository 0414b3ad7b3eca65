package com.calnoro.cn.manager;

import com.calnoro.cn.bean.PlainRequestWrapper;
import com.calnoro.cn.bean.response.LogoutInfo;
import com.calnoro.cn.utils.AppUrlInfo;
import com.calnoro.cn.utils.SSLUtils;

public class UserManager {

    /**
     * Tells the server that this device's user signs out, so it drops the push tags it keeps for
     * them.
     */
    public LogoutInfo logOut(String tag, String alias, String registrationId, String userId) throws Exception {
        PlainRequestWrapper request = new PlainRequestWrapper(AppUrlInfo.getLogOutTag(),
                SSLUtils.toParamStr("tag", tag, "alias", alias, "registrationId", registrationId,
                        "userId", userId));
        return SSLUtils.post(request).parse(LogoutInfo.class);
    }
}
