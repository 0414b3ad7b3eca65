// Stand-in for the Hyphenate EaseUI demo chat screen: shows who the chat is with (no chat server here).
package com.hyphenate.easeuisimpledemo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

public class ChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = getIntent().getStringExtra("userId");
        String text = userId;
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        if (provider != null && userId != null) {
            EaseUser user = provider.getUser(userId);
            if (user != null && !TextUtils.isEmpty(user.getNickname())) {
                text = user.getNickname() + " (" + userId + ")";
            }
        }
        // Only one line of text is shown; the demo screen hosts a chat fragment for reading and
        // sending messages.
        TextView textView = new TextView(this);
        textView.setText(text);
        setContentView(textView);
    }
}
