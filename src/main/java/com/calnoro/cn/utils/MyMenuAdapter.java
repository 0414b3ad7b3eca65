/*
 * Supplies the rows of a navigation drawer list from one static array of MenuLab entries, and
 * picks one of four row layouts by each entry's type. getItemViewType and getViewTypeCount tell
 * the list which rows may reuse each other's views. getView then inflates or reuses the matching
 * layout and fills it in. The header and session rows read the cached UserSession each time they
 * are bound, so the logout button's completion callback calls notifyDataSetChanged to redraw them
 * once the session is gone. The array and its MenuLab objects are shared by every adapter instance
 * and by menuLabByType, and binding the debug row writes its title text into that shared entry.
 */
package com.calnoro.cn.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.calnoro.cn.R;
import com.calnoro.cn.activity.DebugActivity;
import com.calnoro.cn.model.MenuLab;

public class MyMenuAdapter extends ArrayAdapter {

    /**
     * Fixed drawer order, where a list position equals the index here. Entries with title id 0 get
     * their text elsewhere: the header from the session and the debug row from setTitleText, while
     * dividers and the session row show no title.
     */
    private static final MenuLab[] items;

    static {
        items = new MenuLab[]{
                new MenuLab(0, MenuLab.MENU_LOGIN),
                new MenuLab(R.string.menu_title_index, MenuLab.MENU_INDEX),
                new MenuLab(R.string.menu_title_buy, MenuLab.MENU_BUY),
                new MenuLab(R.string.menu_title_sale, MenuLab.MENU_SALE),
                new MenuLab(R.string.menu_title_check, MenuLab.MENU_CHECK),
                new MenuLab(R.string.menu_title_credit, MenuLab.MENU_CREDIT),
                new MenuLab(R.string.menu_title_newcar, MenuLab.MENU_NEW_CAR),
                new MenuLab(R.string.menu_title_search, MenuLab.MENU_SEARCH),
                new MenuLab(R.string.menu_title_requirement, MenuLab.MENU_REQUIREMENT),
                new MenuLab(R.string.menu_title_activity, MenuLab.MENU_ACTIVITY),
                new MenuLab(0, MenuLab.MENU_DIVIDER),
                new MenuLab(R.string.menu_title_customer_service, MenuLab.MENU_CUSTOMER_SERVICE),
                new MenuLab(R.string.menu_title_advantage, MenuLab.MENU_ADVANTAGE),
                new MenuLab(R.string.menu_title_about, MenuLab.MENU_ABOUT),
                new MenuLab(R.string.menu_title_version_check, MenuLab.MENU_VERSION_CHECK),
                new MenuLab(0, MenuLab.MENU_DIVIDER),
                new MenuLab(0, MenuLab.MENU_SESSION),
                new MenuLab(0, MenuLab.MENU_DEBUG),
        };
    }

    /**
     * Linear scan that returns the first entry whose type matches, or null when none does.
     * MENU_DIVIDER appears twice, and only the first divider is ever found.
     */
    public static final MenuLab menuLabByType(int type) {
        for (MenuLab menu : items) {
            if (menu.getType() == type)
                return menu;
        }
        return null;
    }

    public MyMenuAdapter(Context context) {
        // Resource id 0 is passed because getView inflates its own layouts instead of using
        // ArrayAdapter's default row.
        super(context, 0, items);
    }

    // This is used to have a different view for each row, which is accomplished
    // by the getViewTypeCount and getItemViewType methods.
    @Override
    public int getItemViewType(int position) {
        // Returned values must stay between 0 and getViewTypeCount() minus 1. The debug and
        // version rows fall to 0 with the plain items, which works because all three use the
        // simple item layout and the same title view.
        int type = ((MenuLab) getItem(position)).getType();

        switch (type) {
            case MenuLab.MENU_LOGIN:
                return 1;
            case MenuLab.MENU_DIVIDER:
                return 2;
            case MenuLab.MENU_SESSION:
                return 3;
            default:
                return 0;
        }
    }

    // Header, divider, session and simple item rows.
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        MenuLab item = (MenuLab) getItem(position);
        switch (item.getType()) {
            // A reused view here is always another header, since only this type maps to view type
            // 1, so head_title exists. The text is rebuilt on every bind, so a login or logout
            // shows on the next redraw.
            case MenuLab.MENU_LOGIN:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.menu_drawer_header, null);
                }
                TextView headTitle = (TextView) convertView.findViewById(R.id.head_title);
                if (UserSession.getSession(getContext()) != null) {
                    headTitle.setText(getContext().getString(R.string.menu_head_title_user, UserSession.getSession(getContext()).getNickName()));
                } else {
                    headTitle.setText(R.string.menu_head_title_login);
                }
                break;

            case MenuLab.MENU_DIVIDER:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.menu_drawer_divider, null);
                }
                break;

            // The row stays in the list but is hidden with GONE when no one is logged in, so the
            // positions of the other rows do not change between states.
            case MenuLab.MENU_SESSION:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.menu_drawer_session, null);
                }
                if (UserSession.getSession(getContext()) != null) {
                    Button logoutButton = (Button) convertView.findViewById(R.id.logout_button);
                    logoutButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Logout runs asynchronously, and the listener fires only when the
                            // server reports success. The redraw it triggers hides this row and
                            // resets the header text.
                            UserSession.clearSession(getContext(), new UserSession.OnCompleteListener() {
                                @Override
                                public void OnComplete() {
                                    MyMenuAdapter.this.notifyDataSetChanged();
                                }
                            });
                        }
                    });
                    convertView.setVisibility(View.VISIBLE);
                } else {
                    convertView.setVisibility(View.GONE);
                }
                this.notifyDataSetChanged();
                break;
            // Debug mode turns on once the click count is exactly 13 and stays on after that.
            // While it is on, the row shows D: followed by the current domain; otherwise the title
            // text is cleared and the row shows an empty title. There is no break, so this case
            // continues into default, which sets the title.
            case MenuLab.MENU_DEBUG:
                if (DebugActivity.debugClickCount == 13) {
                    DebugActivity.isCalnoRoDebug = true;
                }
                if (DebugActivity.isCalnoRoDebug) {
                    item.setTitleText("D:" + AppUrlInfo.getDomain());
                } else {
                    item.setTitleText(null);
                }
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.menu_drawer_simple_item, null);
                }
                convertView.setBackgroundColor(Color.WHITE);
            default:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.menu_drawer_simple_item, null);
                }
                TextView title = (TextView) convertView.findViewById(R.id.menu_drawer_title);

                // The resource id takes priority over the text. An entry with neither gets an
                // empty string, so a reused view does not keep an earlier row's title.
                if (item.getTitleId() != 0) {
                    title.setText(item.getTitleId());
                } else if (item.getTitleText() != null) {
                    title.setText(item.getTitleText());
                } else {
                    title.setText("");
                }
                break;

            // The title resource is a format string filled with AppInfo.getVersion(). This case
            // sits after default in the source, which Java allows, and it is still matched by its
            // constant.
            case MenuLab.MENU_VERSION_CHECK:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.menu_drawer_simple_item, null);
                }
                ((TextView) convertView.findViewById(R.id.menu_drawer_title)).setText(getContext().getString(item.getTitleId(), AppInfo.getVersion()));
                break;
        }

        return convertView;
    }
}
