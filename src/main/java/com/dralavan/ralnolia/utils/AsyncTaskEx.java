package com.dralavan.ralnolia.utils;

import android.os.AsyncTask;

/**
 * The app's background task: doInBackground on a worker thread, onPreExecute and onPostExecute
 * on the UI thread, as android.os.AsyncTask runs them.
 */
public abstract class AsyncTaskEx<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
