// Stand-in for the Hyphenate (Easemob) chat SDK: there are no conversations locally.
package com.hyphenate.chat;

import com.hyphenate.util.EMLog;

public class EMChatManager {
    EMChatManager() {
    }

    public void loadAllConversations() {
        EMLog.d("EMChatManager", "loadAllConversations: no conversations without a chat server");
    }
}
