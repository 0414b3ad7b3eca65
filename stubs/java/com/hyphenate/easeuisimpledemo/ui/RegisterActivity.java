// Stand-in for the Hyphenate EaseUI demo sign-up screen: there is no chat server to sign up with.
package com.hyphenate.easeuisimpledemo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class RegisterActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("聊天账号注册（此处没有聊天服务器，无法注册）");
        setContentView(textView);
    }
}
