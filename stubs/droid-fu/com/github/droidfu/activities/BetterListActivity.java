/*
 * Stand-in for the droid-fu library's BetterListActivity, which no package registry serves.
 * Only what the app calls: the progress dialog its tasks show, and isLaunching().
 */
package com.github.droidfu.activities;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;

public class BetterListActivity extends ListActivity {

	private int progressDialogTitleId;

	private int progressDialogMsgId;

	private boolean freshlyCreated;

	private boolean launching;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.freshlyCreated = savedInstanceState == null
				&& getLastNonConfigurationInstance() == null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.launching = this.freshlyCreated;
		this.freshlyCreated = false;
	}

	/**
	 * True only in the first onResume after a creation that restored no earlier state.
	 */
	public boolean isLaunching() {
		return this.launching;
	}

	public void setProgressDialogTitleId(int progressDialogTitleId) {
		this.progressDialogTitleId = progressDialogTitleId;
	}

	public void setProgressDialogMsgId(int progressDialogMsgId) {
		this.progressDialogMsgId = progressDialogMsgId;
	}

	/**
	 * Shows the dialog with the title and message set on this activity.
	 */
	public ProgressDialog showProgressDialog() {
		return ProgressDialog.show(this, getText(this.progressDialogTitleId),
				getText(this.progressDialogMsgId), true);
	}
}
