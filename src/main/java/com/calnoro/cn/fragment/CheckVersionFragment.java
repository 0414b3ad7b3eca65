/*
 * Shows a version-update prompt as a dialog, built from a VersionJson that newInstance puts in the
 * argument bundle and onCreate reads back. onCreateDialog builds an AlertDialog: the title holds
 * the new version and the body holds the update notes. Its negative button opens the download URL
 * in a browser. When forceUpdate is not "true", a positive button stores the version in
 * MainActivity.sLatestVersion. Each button also calls back the host activity if it implements
 * InitInterface. When forceUpdate is "true", the dialog has no positive button, cannot be
 * cancelled and consumes every key.
 */
package com.calnoro.cn.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calnoro.cn.R;
import com.calnoro.cn.activity.MainActivity;
import com.calnoro.cn.bean.response.VersionJson;
import com.umeng.analytics.MobclickAgent;

public class CheckVersionFragment extends DialogFragment {
    /**
     * Bundle key shared by newInstance, which writes the VersionJson, and onCreate, which reads
     * it.
     */
    public static final String EXTRA_VERSION_INFO = "CheckVersionFragment.version.info" ;
    public static final String DIALOG_UPDATE_VERSION_TAG = "CheckVersionFragment.dialog.update.version.tag";

    private static String TAG = CheckVersionFragment.class.getName() ;

    private VersionJson mVersionInfo ;
    /**
     * Callbacks for the host activity; the dialog calls them only when getActivity() is an
     * instance of this interface.
     */
    public interface InitInterface{
        void positiveClick() ;
        void negativeClick() ;
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("checkVersionFrag");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("checkVersionFrag");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; if none were set, getArguments() is null and
        // this line throws.
        mVersionInfo = (VersionJson) getArguments().getSerializable(EXTRA_VERSION_INFO) ;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The version string fills the format placeholder in the title resource.
        String title = getResources().getString(R.string.dialog_version_update_title ,
                mVersionInfo.getData().getVersion()) ;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.fragment_check_version, null);
        TextView contentView = (TextView) view.findViewById(R.id.dialog_version_update_content) ;

        contentView.setText(mVersionInfo.getData().getUpdateInfo()) ;
        builder.setView(view) ;

        // opens the download url in a browser
        builder.setNegativeButton(R.string.dialog_version_update_negative_button,
                new DialogInterface.OnClickListener() {

                    // Opens the browser first and then notifies the host; like any AlertDialog
                    // button click, it also dismisses the dialog.
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse(mVersionInfo.getData().getDownloadUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        if(getActivity() != null && getActivity() instanceof InitInterface){
                            ((InitInterface) getActivity()).negativeClick() ;
                        }
                    }
                });
        AlertDialog alert = null;
        // forceUpdate is compared to the exact string "true", so "TRUE" or "1" counts as a normal
        // update.
        if(mVersionInfo.getData() != null && mVersionInfo.getData().getForceUpdate().equals("true")){
            // forced update: the dialog cannot be dismissed
            builder.setCancelable(false);
            alert = builder.create();
            // Returning true for every key consumes Back as well, so a forced-update dialog cannot
            // be closed from the keyboard.
            alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
        }else{
            builder.setPositiveButton(R.string.dialog_version_update_positive_button,
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Keeps the shown version in a static field on MainActivity before the
                            // host is notified.
                            MainActivity.sLatestVersion = mVersionInfo.getData().getVersion() ;
                            if(getActivity() != null && getActivity() instanceof InitInterface){
                                ((InitInterface) getActivity()).positiveClick() ;
                            }
                        }
                    });
            alert = builder.create();
        }
        // Enables outside-touch cancel by default; the check below turns it off again for forced
        // updates, and that later call wins.
        alert.setCanceledOnTouchOutside(true);
        if(mVersionInfo.getData() != null && mVersionInfo.getData().getForceUpdate().equals("true")){
            alert.setCanceledOnTouchOutside(false);
        }
        return alert;
    }

    /**
     * Builds the fragment with its data in the arguments, so the VersionJson is still there when
     * Android recreates the fragment.
     */
    public static CheckVersionFragment newInstance(VersionJson versionInfo){
        CheckVersionFragment f = new CheckVersionFragment() ;
        Bundle args = new Bundle() ;
        args.putSerializable(CheckVersionFragment.EXTRA_VERSION_INFO , versionInfo)  ;
        f.setArguments(args) ;
        return f ;
    }

}
