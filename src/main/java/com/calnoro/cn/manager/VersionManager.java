package com.calnoro.cn.manager;

import com.calnoro.cn.bean.PlainRequestWrapper;
import com.calnoro.cn.bean.response.VersionJson;
import com.calnoro.cn.utils.AppInfo;
import com.calnoro.cn.utils.AppUrlInfo;
import com.calnoro.cn.utils.SSLUtils;

public class VersionManager {

    /**
     * Sends the app's version, so the server can tell whether an update is due.
     */
    public VersionJson getInitInfo() throws Exception {
        PlainRequestWrapper request = new PlainRequestWrapper(AppUrlInfo.getVersionInitUrl(),
                SSLUtils.toParamStr("version", AppInfo.getVersion(), "deviceType", AppInfo.getDeviceType()));
        return SSLUtils.post(request).parse(VersionJson.class);
    }
}
