// Stand-in for the ad SDK's AsyncTask (com.zalmefen.ad.http.async), which is not served: the
// SDK's task runs like Android's AsyncTask, so the stand-in is Android's.
package com.zalmefen.ad.http.async;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
