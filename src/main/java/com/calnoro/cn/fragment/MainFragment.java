/*
 * Shows a FragmentTabHost with five tabs, each a ContentFragment. onCreateView describes every tab
 * with a TabInfo holding its label, icon and menu type. It inflates an icon-only indicator for
 * each tab and passes a bundle that tells the ContentFragment which page to load and what to set
 * for TARGET_NEW.
 */
package com.calnoro.cn.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnoro.cn.R;
import com.calnoro.cn.model.MenuLab;
import com.calnoro.cn.model.TabInfo;
import com.umeng.analytics.MobclickAgent;

public class MainFragment extends Fragment {

    private FragmentTabHost mTabHost;

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("mainFrag");
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("mainFrag");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, null);

        mTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        // setup must run before addTab; the child fragment manager nests the tab fragments inside
        // this fragment.
        mTabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);

        TabInfo[] infos = new TabInfo[5];
        infos[0] = new TabInfo(R.string.main_tab_index, R.drawable.activity_main_tab_index, MenuLab.MENU_INDEX);
        infos[1] = new TabInfo(R.string.main_tab_search, R.drawable.activity_main_tab_searchcar, MenuLab.MENU_BUY);
        infos[2] = new TabInfo(R.string.main_tab_sell, R.drawable.activity_main_tab_sellcar, MenuLab.MENU_SALE);
        infos[3] = new TabInfo(R.string.main_tab_loan, R.drawable.activity_main_tab_load, MenuLab.MENU_CREDIT);
        infos[4] = new TabInfo(R.string.main_tab_member, R.drawable.activity_main_tab_member, MenuLab.MENU_MEMBER);
        // Tabs get the tags "tab0" to "tab4" in array order, so reordering the array changes which
        // tag each page has.
        for (int i = 0; i < infos.length; i++) {
            TabInfo tabinfo = infos[i];
            mTabHost.addTab(mTabHost
                    .newTabSpec("tab" + i)
                    .setIndicator(getIndicatorView(tabinfo)), ContentFragment.class, getBundle(tabinfo));
        }

        return view;
    }

    /**
     * Each bundle carries the tab's menu type; TARGET_NEW is false only for the member tab and
     * true for the other four.
     */
    private Bundle getBundle(TabInfo tabinfo) {
        Bundle bundle = new Bundle();
        bundle.putInt(ContentFragment.MY_INTENT_TYPE, tabinfo.getType());
        // the member center tab is not opened as a new target
        if (tabinfo.getType() == MenuLab.MENU_MEMBER) {
            bundle.putBoolean(ContentFragment.TARGET_NEW, false);
        } else
            bundle.putBoolean(ContentFragment.TARGET_NEW, true);
        return bundle;
    }

    private View getIndicatorView(TabInfo tabinfo) {
        int drawRes = tabinfo.getImageId();
        // Only the tab's icon is shown; the label string in TabInfo is not used here.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.view_tab, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.tabImage);
        imageView.setBackgroundResource(drawRes);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the tab host reference once the view is gone.
        mTabHost = null;
    }
}
