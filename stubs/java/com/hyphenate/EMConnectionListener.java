// Stand-in for the Hyphenate (Easemob) chat SDK: listener for the chat server connection.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
