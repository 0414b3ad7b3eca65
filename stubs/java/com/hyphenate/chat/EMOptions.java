// Stand-in for the Hyphenate (Easemob) chat SDK: options kept for EMClient.init.
package com.hyphenate.chat;

public class EMOptions {
    // Package-visible so EMClient can log them; there are no public getters.
    boolean acceptInvitationAlways = true;
    boolean autoTransferMessageAttachments = true;
    boolean autoDownloadThumbnail = true;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setAutoTransferMessageAttachments(boolean value) {
        autoTransferMessageAttachments = value;
    }

    public void setAutoDownloadThumbnail(boolean value) {
        autoDownloadThumbnail = value;
    }
}
