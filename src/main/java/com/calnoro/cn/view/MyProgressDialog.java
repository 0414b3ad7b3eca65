/*
 * Dialog fragment that first shows a progress bar with a title and can later switch to an error
 * message or a caller's view. It tells its owning AsyncProgressDialog when it is dismissed. The
 * title arrives through fragment arguments set in newInstance and read in onCreate, before
 * onCreateDialog inflates the layout and applies it. showError and showInfo post their work
 * through the attached activity's runOnUiThread, so the background task can call them; both do
 * nothing before onAttach has stored the activity. Any dismissal, including a tap outside the
 * dialog, cancels the task through dialogDismiss.
 */
package com.calnoro.cn.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnoro.cn.R;

/**
 * 进度对话框：
 */
public class MyProgressDialog extends DialogFragment {

    private static final String TAG = MyProgressDialog.class.getSimpleName();
    public static final String EXTRA_PROGRESS_TITLE = "MyProgressFragment.progress_title";
    public static final String DIALOG_PROGRESS_TAG = "MyProgressFragment.dialog.progress.tag";


    /**
     * Set in onAttach; while it is null, showError and showInfo do nothing.
     */
    private Activity mActivity;
    private ProgressBar mProgressBar;
    private TextView mTitle;
    private String mProgressMessage;
    private Dialog dialog;
    /**
     * Task to cancel on dismissal; set by the AsyncProgressDialog constructor right after
     * newInstance.
     */
    private AsyncProgressDialog mTask;

    private ViewGroup mDialogViewContainer;
    private ViewGroup mProgressContainer;

    public void setTask(AsyncProgressDialog task) {
        mTask = task;
    }

    /**
     * Keeps the title in the arguments bundle so it survives fragment recreation; onCreate reads
     * it back.
     */
    public static MyProgressDialog newInstance(String progressTitle) {
        MyProgressDialog fragment = new MyProgressDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_PROGRESS_TITLE, progressTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressMessage = getArguments().getString(EXTRA_PROGRESS_TITLE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        LayoutInflater i = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = i.inflate(R.layout.fragment_dialog_progress, null);

        mProgressBar = (ProgressBar) v.findViewById(R.id.progressbar);
        mTitle = (TextView) v.findViewById(R.id.progressbar_message);
        mDialogViewContainer = (ViewGroup) v.findViewById(R.id.dialog_view_container);
        mProgressContainer = (ViewGroup) v.findViewById(R.id.progressbar_container);
        // mProgressMessage is already set here because onCreate runs before onCreateDialog.
        setTitle(mProgressMessage);

        dialog = new AlertDialog.Builder(getActivity())
                .setView(v)
                .create();
        // A touch outside dismisses the dialog, which through onDismiss cancels the running task.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        Log.d(TAG,"==onDismiss==");
        // Every dismissal cancels the task, whether it comes from the user or from dismissDialog;
        // cancelling an AsyncTask that has already finished has no effect.
        if (mTask != null) {
            mTask.dialogDismiss();
        }
    }


    /**
     * Hides the spinner and replaces the title with the message while keeping the dialog open.
     */
    public void showError(final String title) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hiddenProgress(true);
                    setTitle(title);
                }
            });
        }
    }

    public void showInfo(final View view) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hides the progress area and replaces any earlier content of the container
                    // with the given view.
                    mProgressContainer.setVisibility(View.GONE);
                    mDialogViewContainer.setVisibility(View.VISIBLE);
                    mDialogViewContainer.removeAllViews();
                    mDialogViewContainer.addView(view);
                }
            });
        }
    }


    /**
     * 控制进度条的显示
     *
     * @param dismiss
     */
    private void hiddenProgress(boolean dismiss) {
        if (dismiss) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置标题的显示
     */
    private void setTitle(String hint) {
        mTitle.setText(hint);
    }

    /**
     * Dismisses only when the dialog exists and is showing, so a call before onCreateDialog or
     * after closing does nothing.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dismiss();
        }
    }


}
