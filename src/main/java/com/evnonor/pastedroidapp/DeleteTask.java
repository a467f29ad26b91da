/*
 * Deletes one paste by key on a background thread behind a progress dialog, then starts a
 * LoadHistoryTask so the history list is fetched again from Pastebin. The string the deletion
 * returns is not inspected.
 */
package com.evnonor.pastedroidapp;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Asynchronous task to delete a paste.
 */
public class DeleteTask extends AsyncTask<Void, Void, String> {
	Pastedroid activity;
	ProgressDialog progress;
	String pasteID;
	
	public DeleteTask(Pastedroid activity, String pasteID) {
		this.pasteID = pasteID;
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(activity, null, "Deleting paste...");
	}

	@Override
	protected String doInBackground(Void... params) {
		PastebinAPI pbin = PastebinApp.getApp().getAPI();
		return pbin.deletePaste(pasteID);
	}
	
	@Override
	protected void onPostExecute(String result) {
		progress.dismiss();
		// The reload runs whatever the deletion returned.
		LoadHistoryTask task = new LoadHistoryTask(activity);
		task.execute();
	}
}
