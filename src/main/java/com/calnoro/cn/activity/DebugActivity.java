/*
 * Debug screen for switching the web domain. It shows the push registration id, alias and tags,
 * fills an edit box with the current domain, and lists preset domains; tapping a preset copies it
 * into the box. OK applies the typed text as the domain, Reset restores the first preset and turns
 * debug mode off, and Close only finishes the screen.
 */
package com.calnoro.cn.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoro.cn.R;
import com.calnoro.cn.jpush.JPushUtils;
import com.calnoro.cn.utils.AppInfo;
import com.calnoro.cn.utils.AppUrlInfo;

import java.util.ArrayList;

public class DebugActivity extends SupperActivity {

    /**
     * Static state shared with DrawerActivity: the drawer counts taps on its debug item in
     * debugClickCount and opens this screen only while isCalnoRoDebug is true.
     */
    public static boolean isCalnoRoDebug = false;
    public static int debugClickCount = 0;

    private TextView regView;
    private EditText editText;
    private ListView listView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        getWindow().setBackgroundDrawable(null);

        regView = (TextView)findViewById(R.id.regid);
        regView.setText("regId:" + AppInfo.getRegistrationId() +
                "  alias:" + JPushUtils.pushAlias(this) + " tags:" + JPushUtils.pushTag(this));
        editText = (EditText)findViewById(R.id.url_edit);
        editText.setText(AppUrlInfo.getDomain());

        Button closeButton = (Button)findViewById(R.id.buttonClose);
        Button clearButton = (Button)findViewById(R.id.buttonReset);
        Button okButton = (Button)findViewById(R.id.buttonOk);
        listView = (ListView)findViewById(R.id.domain_list);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSetting();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset also zeroes the tap counter and clears the debug flag, so the drawer's
                // debug item goes back to only counting taps.
                debugClickCount = 0;
                isCalnoRoDebug = false;
                AppUrlInfo.updateDomain("https://wis.app.example");
                closeSetting();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is passed to updateDomain exactly as typed, with no check of its form.
                AppUrlInfo.updateDomain(editText.getText().toString());
                closeSetting();
            }
        });

        ArrayList<String> domains = new ArrayList<>();
        domains.add("https://wis.app.example");
        domains.add("http://test.app.example/mweb");
        domains.add("http://sandbox.app.example/mweb");

        // getView inflates the drawer's simple item layout only when no recycled row is given,
        // then sets the title, so rows are reused while scrolling.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.menu_drawer_simple_item, domains){

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                String domain = getItem(position);


                if(convertView == null) {
                    convertView = inflater.inflate(R.layout.menu_drawer_simple_item, null);
                }

                TextView show = (TextView)convertView.findViewById(R.id.menu_drawer_title);
                show.setText(domain);

                return convertView;
            }
        };
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a preset only fills the edit box; the domain does not change until OK is
                // pressed.
                String item = (String)listView.getAdapter().getItem(position);
                editText.setText(item);
            }
        });

    }

    private void closeSetting() {
        finish();
    }

}
