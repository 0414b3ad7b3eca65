/*
 * Runs a request off the UI thread while a MyProgressDialog shows progress, then routes the
 * outcome back through overridable hooks. onPreExecute shows the dialog when both a fragment
 * manager and a dialog exist. doInBackground calls the subclass's doRequest and wraps either its
 * value or an error flag in InternalTaskResult. onPostExecute then either shows an error, hands a
 * subclass-built view to the dialog, or closes the dialog and calls dispatchResponse. The dialog
 * keeps a reference back to this task, so dismissing it cancels the task; the no-argument
 * constructor leaves both fields null, which skips every dialog step.
 */
package com.calnoro.cn.view;

import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import com.calnoro.cn.utils.ErrorNotify;

/**
 * 带进度的
 */
public abstract class AsyncProgressDialog <T>  extends AsyncTask<Object, Void, AsyncProgressDialog.InternalTaskResult> {

    /**
     * Exposes the manager given at construction so subclasses can show further fragments, as
     * CheckVersionDialog does for its update dialog.
     */
    protected  FragmentManager getFragmentManager(){
        return mFm;
    }

    public static final String TAG = AsyncProgressDialog.class.getSimpleName();

    private  MyProgressDialog mProgressFragment;
    private  FragmentManager mFm;
    /**
     * Creates the dialog here but shows it only in onPreExecute; setTask lets the dialog cancel
     * this task when it is dismissed.
     */
    public AsyncProgressDialog(FragmentManager fm, String progressTitle) {
        this.mFm = fm;
        mProgressFragment = MyProgressDialog.newInstance(progressTitle);
        mProgressFragment.setTask(this);
    }

    public AsyncProgressDialog() {
    }

    /**
     * Called from the dialog's onDismiss; cancel(false) marks the task cancelled without
     * interrupting doRequest, and the later isCancelled checks then skip showing anything.
     */
    public void dialogDismiss(){
        this.cancel(false);
    }
    /**
     * 请求返回内部实体
     * @param <Result>
     */
    public class InternalTaskResult<Result> {
        private boolean hasError;

        private Result result;

        public InternalTaskResult(boolean hasError){
            this.hasError = hasError;
            this.result = null;
        }

        public InternalTaskResult(Result result){
            this.hasError = false;
            this.result = result;
        }

        public boolean isHasError() {
            return hasError;
        }

        public void setHasError(boolean hasError) {
            this.hasError = hasError;
        }

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }
    }

    /**
     * 后台执行的请求方法
     */
    @Override
    protected InternalTaskResult doInBackground(Object... params) {

        try {
            // A null return from doRequest still gives hasError false; onPostExecute handles that
            // case separately.
            return new InternalTaskResult(doRequest(params));
        } catch (Exception e) {
            Log.e(TAG, "", e);
            // showError posts its work to the UI thread itself, which is why it can be called from
            // this background thread.
            String error = new ErrorNotify(null, e, "").getErrorMessage();
            // Once the dialog has been dismissed and the task cancelled, no error text is written
            // into it.
            if(!isCancelled()) {
                if ("".equals(error)) {
                    error = "The result is null";
                }
                if (mProgressFragment != null)
                    mProgressFragment.showError(error);
            }

            return new InternalTaskResult(true);
        }
    }

    /**
     * 请求方法
     * @param params
     * @return
     * @throws Exception
     */
    protected abstract T doRequest(Object... params)  throws Exception;


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mProgressFragment != null && mFm != null) {
            mProgressFragment.showNow(mFm, MyProgressDialog.DIALOG_PROGRESS_TAG);
        }
    }

    @Override
    protected void onPostExecute(AsyncProgressDialog.InternalTaskResult taskResult) {
        super.onPostExecute(taskResult);
        // The error was already shown from doInBackground, so nothing more happens here.
        if (taskResult.hasError)
            return;

        Object result = taskResult.getResult();
        if (result == null) {
            Log.d(TAG, "Error(10001):数据异常");
            if (mProgressFragment != null)
                mProgressFragment.showError("Error(10001):数据异常");
            return;
        }
        if (!isCancelled()) {
            // A non-null view keeps the dialog open and shows that view; null closes the dialog
            // and passes the result to dispatchResponse instead.
            View view = showMyViewInDialog((T)result);
            if (view != null) {
                if (mProgressFragment != null)
                    mProgressFragment.showInfo(view);
            } else {
                if (mProgressFragment != null)
                    mProgressFragment.dismissDialog();
                // Exceptions from dispatchResponse are printed and otherwise dropped.
                try {
                    dispatchResponse((T)result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 依赖请求数据的 自定视图，主要供展示，选择或数据输入等
     * @param t
     * @return
     */
   protected View showMyViewInDialog(T t){
       // Returning null by default sends every result of a subclass that does not override this
       // straight to dispatchResponse.
       return null;
   }

    /**
     * 请求显示结果分发
     * @param t
     */
    protected void dispatchResponse(T t) throws Exception{

    }


}
