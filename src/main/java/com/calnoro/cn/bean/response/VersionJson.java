/*
 * Holds the parsed answer of the version check: one Data object whose fields are all strings, with
 * the update and force-update flags, the offered version, its notes and the download url.
 * VersionManager.getInitInfo gets it by parsing the server's reply into this class.
 */
package com.calnoro.cn.bean.response;

import java.io.Serializable;

/**
 * The answer of the version check. The flags are the strings "true" and "false".
 */
public class VersionJson implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Must be Serializable too, because serializing VersionJson also serializes its data field.
     */
    public static class Data implements Serializable {
        private String update;
        private String forceUpdate;
        private String version;
        private String updateInfo;
        private String downloadUrl;

        public String getUpdate() {
            return update;
        }

        public String getForceUpdate() {
            return forceUpdate;
        }

        public String getVersion() {
            return version;
        }

        public String getUpdateInfo() {
            return updateInfo;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
