package app.ott.player.base.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Loads one result off the main thread: doLoad runs in the background and onLoadFinished gets
 * the result on the main thread, with isCancelled true when the task was cancelled. An exception
 * from doLoad gives a null result.
 */
public abstract class AsyncLoadTask<T> extends AsyncTask<Void, Void, T> {
    public static final String TAG = "AsyncLoadTask";

    public Context context;

    public AsyncLoadTask(Context context) {
        this.context = context;
    }

    public abstract T doLoad() throws Exception;

    public void onLoadFinished(boolean isCancelled, T result) throws Exception {
    }

    @Override
    protected T doInBackground(Void... params) {
        try {
            return doLoad();
        } catch (Exception e) {
            Log.w(TAG, "doLoad failed", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(T result) {
        finish(false, result);
    }

    @Override
    protected void onCancelled(T result) {
        finish(true, result);
    }

    private void finish(boolean cancelled, T result) {
        try {
            onLoadFinished(cancelled, result);
        } catch (Exception e) {
            Log.w(TAG, "onLoadFinished failed", e);
        }
    }
}
