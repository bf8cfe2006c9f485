/*
 * Runs a scan off the UI thread by handing the work to an OnScanListener: onStart runs on the
 * worker thread, AsyncTask hands its return value to onResult on the main thread, and progress
 * values go to onProgress.
 */
package com.cytalor.mobilesecurity.junkfiles;

import android.os.AsyncTask;

public class ScanTask extends AsyncTask<Object, Object, Object> {
    private OnScanListener scanListener;

    public ScanTask(OnScanListener scanListener) {
        this.setScanListener(scanListener);
    }

    @Override
    protected Object doInBackground(Object... params) {
        // With no listener the task does no work and passes null to onPostExecute, which then also
        // does nothing.
        if (this.scanListener != null)
            return this.scanListener.onStart();
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (this.scanListener != null) {
            this.scanListener.onResult(result);
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        if (this.scanListener != null) {
            this.scanListener.onProgress(values);
        }
    }

    public OnScanListener getScanListener() {
        return scanListener;
    }

    public void setScanListener(OnScanListener scanListener) {
        this.scanListener = scanListener;
    }

    public interface OnScanListener {
        Object onStart();

        void onProgress(Object[] values);

        void onResult(Object result);
    }
}
