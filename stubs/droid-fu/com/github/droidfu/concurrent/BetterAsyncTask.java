/*
 * Stand-in for the droid-fu library's BetterAsyncTask, which no package registry serves.
 * Only what the app calls: a checked background step, then after() or handleError() on the main
 * thread, with the activity's progress dialog shown meanwhile.
 */
package com.github.droidfu.concurrent;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.github.droidfu.activities.BetterListActivity;

public abstract class BetterAsyncTask<ParameterT, ProgressT, ReturnT> extends
		AsyncTask<ParameterT, ProgressT, ReturnT> {

	private final Context context;

	private ProgressDialog progressDialog;

	private Exception error;

	public BetterAsyncTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		if (this.context instanceof BetterListActivity) {
			this.progressDialog = ((BetterListActivity) this.context).showProgressDialog();
		}
	}

	@Override
	protected final ReturnT doInBackground(ParameterT... params) {
		try {
			return doCheckedInBackground(this.context, params);
		} catch (Exception e) {
			this.error = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(ReturnT result) {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
		if (this.error != null) {
			handleError(this.context, this.error);
		} else {
			after(this.context, result);
		}
	}

	protected abstract ReturnT doCheckedInBackground(Context context, ParameterT... params)
			throws Exception;

	protected abstract void after(Context context, ReturnT result);

	protected abstract void handleError(Context context, Exception error);
}
