/*
 * Checks the app version in the background through the AsyncProgressDialog flow, with doRequest
 * fetching the version info from VersionManager. If the returned data says no update is needed, a
 * message view is shown inside the progress dialog. Otherwise the progress dialog closes and a
 * CheckVersionFragment is shown with the fetched json.
 */
package com.calnoro.cn.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calnoro.cn.R;
import com.calnoro.cn.bean.response.VersionJson;
import com.calnoro.cn.fragment.CheckVersionFragment;
import com.calnoro.cn.manager.VersionManager;

public class CheckVersionDialog extends AsyncProgressDialog<VersionJson> {

    private FragmentActivity mBarActivity;
    /**
     * Uses a string resource as the progress title; the second constructor takes a title from the
     * caller instead.
     */
    public CheckVersionDialog(FragmentActivity fa) {
        super(fa.getSupportFragmentManager(), fa.getString(R.string.check_version_loading));
        mBarActivity = fa;
    }

    public CheckVersionDialog(FragmentActivity fa, String progressTitle) {
        super(fa.getSupportFragmentManager(), progressTitle);
        mBarActivity = fa;
    }


    @Override
    protected VersionJson doRequest(Object... params) throws Exception {
        VersionManager manager = new VersionManager();
        return manager.getInitInfo();

    }

    @Override
    protected View showMyViewInDialog(VersionJson json) {

        // Only an update value of exactly "false" counts as up to date; null data or any other
        // value returns null, which leads to dispatchResponse.
        if (json.getData() != null && json.getData().getUpdate().equals("false")) {//已经是最新的
            if (mBarActivity != null) {
                // Inflates the message layout with no parent; the progress dialog later adds it to
                // its own container.
                LayoutInflater inflater = (LayoutInflater) mBarActivity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View contentView = inflater.inflate(R.layout.fragment_dialog_message, null);
                TextView msg = (TextView) contentView.findViewById(R.id.dialog_message);
                msg.setText(R.string.check_version_info);
                return contentView;
            }
        }
       return null;
    }



    @Override
    protected void dispatchResponse(VersionJson json) {
        // getFragmentManager returns the activity's support manager that the constructor passed to
        // the superclass.
        CheckVersionFragment fragment = CheckVersionFragment.newInstance(json);
        fragment.show(getFragmentManager(), CheckVersionFragment.DIALOG_UPDATE_VERSION_TAG);
    }


}
