// Stand-in for the Hyphenate (Easemob) chat SDK: there are no groups locally.
package com.hyphenate.chat;

import com.hyphenate.util.EMLog;

public class EMGroupManager {
    EMGroupManager() {
    }

    public void loadAllGroups() {
        EMLog.d("EMGroupManager", "loadAllGroups: no groups without a chat server");
    }
}
